/*
 * Shows the user's collections as PlaylistItem rows below a header whose button opens the
 * add-collection dialog. Each row's menu builds a bottom-sheet OptionsDialog with play, rename and
 * delete actions. Delete asks for confirmation, removes the playlist on a background executor and
 * refreshes on the UI thread. Add, rename and delete each end in refreshList, which also calls the
 * activity's refreshMyRingtones. loadFirstPage returns null, and page numbers passed to onLoadPage
 * are shifted by one before reaching the base class.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.fragment;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.adapter.CollectionAdapter;

import unnamed.ApiResponse;
import unnamed.AppExecutors;
import unnamed.BaseListAdapter;
import unnamed.OptionsDialog;
import unnamed.OptionsDialogBuilder;
import unnamed.PlaylistItem;
import unnamed.Ringtone;

public class MyCollectionFragment extends RingPhoneListFragment<PlaylistItem>
    implements View.OnClickListener {

  /**
   * Set by createHeader and handed to the adapter. It is null until setupList has run.
   */
  private View headerView;
  /**
   * Most recently shown menu, kept so that cancel and onDestroy can dismiss it. It is cleared
   * after dismissal.
   */
  private OptionsDialog optionsDialog;

  @Override public BaseListAdapter createAdapter(ArrayList<PlaylistItem> list) {
    CollectionAdapter adapter = new CollectionAdapter(mActivity, list, headerView);
    adapter.setMenuListener(this::showOptionsMenu);
    adapter.setOnItemClickListener(this::openCollection);
    return adapter;
  }

  private void openCollection(PlaylistItem playlistItem) {
    mActivity.showCollectionDetail(playlistItem);
  }

  private void showOptionsMenu(View row, PlaylistItem playlistItem) {

    if (mActivity != null) {

      // The click listener captures the chosen playlistItem, so each menu acts on the row it was
      // opened from.
      OptionsDialogBuilder optionsDialogBuilder =
          new OptionsDialogBuilder(mActivity, R.style.AppTheme_BottomSheetDialog).setMode(0)
              .expandOnStart(true)
              .setIconTintColor(getResources().getColor(R.color.colorAccent))
              .setItemClickListener((menuItem) -> onOptionSelected(playlistItem, menuItem))
              .addTitleItem(R.string.title_options)
              .addDividerItem();

      optionsDialogBuilder.addItem(R.id.action_play_all, R.string.title_play_collection,
          mActivity.getDrawableCompat(R.drawable.ic_play_circle_outline_24dp));

      optionsDialogBuilder.addItem(R.id.action_rename_playlist, R.string.title_rename_collection,
          mActivity.getDrawableCompat(R.drawable.ic_edit_24dp));

      optionsDialogBuilder.addItem(R.id.action_delete_playlist, R.string.title_delete_collection,
          mActivity.getDrawableCompat(R.drawable.ic_delete_24dp));

      optionsDialog = optionsDialogBuilder.createDialog();

      optionsDialog.setOnCancelListener(this::onDialogCancel);

      optionsDialog.show();
    }
  }

  private void onOptionSelected(PlaylistItem playlistItem, MenuItem menuItem) {

    switch (menuItem.getItemId()) {
      // Plays the collection starting from its first ringtone. A null or empty list shows a toast
      // instead.
      case R.id.action_play_all: {
        if (playlistItem != null) {

          ArrayList<Ringtone> ringtones = playlistItem.getRingtones();
          if (ringtones != null && ringtones.size() > 0) {
            mActivity.playRingtone(ringtones, ringtones.get(0), true, false, false);
          } else {
            mActivity.showToast(R.string.info_no_ringtone_collection);
          }
        }
        break;
      }
      case R.id.action_delete_playlist: {
        if (playlistItem != null) {

          confirmDelete(playlistItem);
        }
        break;
      }
      case R.id.action_rename_playlist: {
        if (playlistItem != null) {
          // The add path in onClick calls the same dialog with false and no item. Here the
          // existing item is passed with true.
          mActivity.showCollectionDialog(true, playlistItem, null, this::reloadAfterRename);
        }
        break;
      }
    }
  }

  private void reloadAfterRename() {

    refreshList();
  }

  /**
   * Cancelling goes through dismissOptionsMenu so the field is cleared as well.
   */
  private void onDialogCancel(DialogInterface dialogInterface) {
    dismissOptionsMenu();
  }

  private void dismissOptionsMenu() {
    try {

      if (optionsDialog != null) {
        optionsDialog.dismiss();
        optionsDialog = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void confirmDelete(PlaylistItem playlistItem) {
    if (mActivity != null) {
      mActivity.showConfirmDialog(R.string.title_confirm, getString(R.string.info_delete_collection),
          R.string.title_ok, R.string.title_cancel, () -> deleteCollection(playlistItem));
    }
  }

  /**
   * Deletion runs off the UI thread. removeCollection posts the refresh back with runOnUiThread.
   */
  private void deleteCollection(PlaylistItem playlistItem) {
    AppExecutors.getInstance()
        .backgroundExecutor()
        .execute(() -> removeCollection(playlistItem));
  }

  private void removeCollection(PlaylistItem playlistItem) {
    // 13 is the same list key that MyRingtoneFragment counts collections from. If the delete
    // fails, nothing is refreshed and no message is shown.
    boolean isOk = mActivity.appStorage.deletePlaylist(13, playlistItem);
    if (isOk) {
      mActivity.runOnUiThread(this::refreshAfterDelete);
    }
  }

  private void refreshAfterDelete() {

    refreshList();
  }

  /**
   * Closes any menu still open when the fragment is destroyed.
   */
  @Override public void onDestroy() {
    super.onDestroy();

    dismissOptionsMenu();
  }

  @Override public ApiResponse<PlaylistItem> loadFirstPage() {
    return null;
  }

  @Override public void setupList() {

    createHeader();
    mActivity.setupRecyclerView(mRecyclerView);
  }

  public void createHeader() {
    // Inflated with no parent. Its add button is wired to this fragment's onClick.
    headerView =
        LayoutInflater.from(mActivity).inflate(R.layout.item_header_my_collection, null);

    headerView.findViewById(R.id.btn_add_collection).setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_add_collection: {
        mActivity.showCollectionDialog(false, null, null, this::reloadAfterAdd);
        break;
      }
    }
  }

  private void reloadAfterAdd() {

    refreshList();
  }

  /**
   * Pages are offset by one before the base class sees them; for example, page 0 is requested as
   * page 1.
   */
  @Override public void onLoadPage(int page) {
    super.onLoadPage(page + 1);
  }

  /**
   * Add, rename and delete all end here, so each of them also triggers refreshMyRingtones on the
   * activity.
   */
  @Override public void refreshList() {
    super.refreshList();
    if (mActivity != null) {
      mActivity.refreshMyRingtones();
    }
  }
}
