/*
 * Builds a screen with a header above a list of ringtones from the base class. The header has four
 * shortcut buttons and count labels for list 7, list 8, list 13 and local music. loadList counts
 * local ringtones into musicTotal before delegating, and createAdapter writes that count into the
 * header. headerView and the count labels are null until createHeader runs in setupList; the
 * adapter gets headerView, and the updaters skip their work while their label is null. Count text
 * picks a singular or plural string, and only setText is posted through runOnUiThread.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.adapter.IPRingtoneAdapter;

import unnamed.ApiResponse;
import unnamed.BaseListAdapter;
import unnamed.Ringtone;
import unnamed.RingtoneApi;

public class MyRingtoneFragment extends RingPhoneListFragment<Ringtone>
    implements View.OnClickListener {

  private View headerView;
  private TextView musicCountView, favoriteCountView, historyCountView, collectionCountView;
  /**
   * Count of local ringtones, set by loadList and 0 before the first load.
   */
  private int musicTotal;

  @Override public BaseListAdapter createAdapter(final ArrayList<Ringtone> list) {
    IPRingtoneAdapter adapter = new IPRingtoneAdapter(mActivity, list, headerView);
    adapter.setOnItemClickListener(ringtone -> playRingtone(list, ringtone));

    adapter.setOnRingtoneClickListener(new IPRingtoneAdapter.OnRingtoneClickListener() {
      @Override public void onRingtonePlay(Ringtone ringtone) {
        mActivity.playRingtone(list, ringtone, true, false, false);
      }

      @Override public void onRingtoneMenu(View anchorView, Ringtone ringtone) {
        mActivity.showOptionsDialog(anchorView, ringtone, null, true, false);
      }

      @Override public void onRingtoneFavorite(Ringtone ringtone, boolean favorite) {
        mActivity.toggleFavorite(ringtone, favorite);
      }
    });

    // Shows whatever musicTotal holds at this point, which is 0 before the first loadList.
    updateMusicCount();

    return adapter;
  }

  private void playRingtone(ArrayList list, Ringtone ringtone) {
    mActivity.openRingtoneDetail(list, ringtone);
  }

  @Override public void setupList() {

    createHeader();

    mActivity.setupRecyclerView(mRecyclerView);
  }

  @Override public ApiResponse<Ringtone> loadFirstPage() {

    return null;
  }

  public void createHeader() {
    headerView =
        LayoutInflater.from(mActivity).inflate(R.layout.item_header_my_ringtone, null);

    int smMag = mActivity.getResources().getDimensionPixelOffset(R.dimen.small_margin);
    // Width of one of three tiles after six small margins, using integer division. For example, a
    // 1080 px screen with 8 px margins gives (1080 - 48) / 3 = 344 px.
    int headerSize = (mActivity.getScreenWidth() - (smMag * 6)) / 3;

    LinearLayout headerMyRingtone =
        headerView.findViewById(R.id.layout_header_my_ringtone);

    LinearLayout headerMyMusic = headerView.findViewById(R.id.layout_header_my_music);

    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) headerMyRingtone.getLayoutParams();
    // Both header rows get a height equal to that tile width, so the tiles come out square.
    layoutParams.height = headerSize;
    headerMyRingtone.setLayoutParams(layoutParams);

    layoutParams = (LinearLayout.LayoutParams) headerMyMusic.getLayoutParams();
    layoutParams.height = headerSize;
    headerMyMusic.setLayoutParams(layoutParams);

    favoriteCountView = headerView.findViewById(R.id.tv_number_favorite);
    historyCountView = headerView.findViewById(R.id.tv_number_history);
    collectionCountView = headerView.findViewById(R.id.tv_number_collection);
    musicCountView = headerView.findViewById(R.id.tv_number_music);

    headerView.findViewById(R.id.btn_recent_added).setOnClickListener(this);
    headerView.findViewById(R.id.btn_favorite).setOnClickListener(this);
    headerView.findViewById(R.id.btn_my_collection).setOnClickListener(this);
    headerView.findViewById(R.id.btn_my_music).setOnClickListener(this);

    // These three counts are filled right away. The music label waits for updateMusicCount, which
    // createAdapter calls.
    updateFavoriteCount();
    updateHistoryCount();
    updateCollectionCount();
  }

  public void updateFavoriteCount() {
    if (favoriteCountView != null && mActivity != null) {

      // List 7 is the one the favorite button opens. A null list counts as 0.
      ArrayList ringtones = mActivity.appStorage.getList(7);

      int count = ringtones != null ? ringtones.size() : 0;

      String text;

      // 0 and 1 both take the singular string; for example, a count of 0 formats
      // format_number_ringtone with "0".
      if (count <= 1) {
        text = String.format(mActivity.getString(R.string.format_number_ringtone),
            String.valueOf(count));
      } else {
        text = String.format(mActivity.getString(R.string.format_number_ringtones),
            String.valueOf(count));
      }

      // The text is built on the calling thread, and only setText is posted to the UI thread.
      mActivity.runOnUiThread(() -> setFavoriteText(text));
    }
  }

  private void setFavoriteText(String text) {
    favoriteCountView.setText(text);
  }

  public void updateHistoryCount() {
    if (historyCountView != null && mActivity != null) {

      // List 8 is the one the recent-added button opens.
      ArrayList ringtones = mActivity.appStorage.getList(8);

      int count = ringtones != null ? ringtones.size() : 0;

      String text;

      if (count <= 1) {
        text = String.format(mActivity.getString(R.string.format_number_ringtone),
            String.valueOf(count));
      } else {
        text = String.format(mActivity.getString(R.string.format_number_ringtones),
            String.valueOf(count));
      }

      mActivity.runOnUiThread(() -> setHistoryText(text));
    }
  }

  private void setHistoryText(String text) {
    historyCountView.setText(text);
  }

  public void updateCollectionCount() {
    if (collectionCountView != null && mActivity != null) {

      // List 13 holds the collections that MyCollectionFragment deletes from.
      ArrayList playlistItems =
          mActivity.appStorage.getList(13);

      int count = playlistItems != null ? playlistItems.size() : 0;

      String text;

      if (count <= 1) {
        text = String.format(mActivity.getString(R.string.format_number_collection),
            String.valueOf(count));
      } else {
        text = String.format(mActivity.getString(R.string.format_number_collections),
            String.valueOf(count));
      }

      mActivity.runOnUiThread(() -> setCollectionText(text));
    }
  }

  private void setCollectionText(String text) {
    collectionCountView.setText(text);
  }

  public void updateMusicCount() {
    if (musicCountView != null && mActivity != null) {

      String text;

      // musicTotal follows the same singular rule, so 0 or 1 uses format_number_music.
      if (musicTotal <= 1) {
        text = String.format(mActivity.getString(R.string.format_number_music),
            String.valueOf(musicTotal));
      } else {
        text = String.format(mActivity.getString(R.string.format_number_musics),
            String.valueOf(musicTotal));
      }

      mActivity.runOnUiThread(() -> setMusicText(text));
    }
  }

  private void setMusicText(String text) {
    musicCountView.setText(text);
  }

  @Override public void onClick(View view) {
    // The buttons map to list keys 8, 7 and 18 through showMyList. Collections open their own
    // screen instead.
    switch (view.getId()) {
      case R.id.btn_recent_added: {
        if (mActivity != null) {
          mActivity.showMyList(8);
        }
        break;
      }
      case R.id.btn_favorite: {
        if (mActivity != null) {
          mActivity.showMyList(7);
        }
        break;
      }
      case R.id.btn_my_collection: {
        if (mActivity != null) {
          mActivity.showMyCollections();
        }
        break;
      }
      case R.id.btn_my_music: {
        if (mActivity != null) {
          mActivity.showMyList(18);
        }
        break;
      }
    }
  }

  /**
   * Uses the same one-page offset as MyCollectionFragment, so page 0 reaches the base class as 1.
   */
  @Override public void onLoadPage(int page) {
    super.onLoadPage(page + 1);
  }

  @Override public ArrayList<Ringtone> loadList() {

    // musicTotal is recounted on every load. The label changes only when updateMusicCount runs
    // again.
    musicTotal = RingtoneApi.countLocalRingtones(mActivity);

    return super.loadList();
  }
}
