/*
 * Supplies a ringtone list whose source depends on mType. For type 10 it pages one category by
 * catId: loadList and queryRingtones read from the activity's local store, while loadFirstPage and
 * loadPageResult fetch from RingtoneApi and write successful pages back through cacheRingtones
 * under the same catId and sort. For type 18 the first page comes from
 * RingtoneApi.getLocalRingtones, and sortMusic can re-sort it. Types 8 and 15 use the base list,
 * and type 15 swaps in the current playlist's ringtones. catId and isTop come from readArguments
 * and stay 0 until it runs.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.fragment;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.adapter.IPRingtoneAdapter;

import unnamed.AppPreferences;
import unnamed.BaseListAdapter;
import unnamed.NetworkUtils;
import unnamed.PlaylistItem;
import unnamed.ApiResponse;
import unnamed.Ringtone;
import unnamed.RingtoneApi;

public class CategoryRingtoneFragment extends RingPhoneListFragment<Ringtone> {

  /**
   * Category id sent to both the local store and the API. It stays 0 when the arguments carry no
   * "&cat_id=" entry.
   */
  private long catId;
  /**
   * Any value above 0 forces the "rating" sort. The raw value is also forwarded to
   * getRingtonesByCategory.
   */
  private int isTop;

  @Override public BaseListAdapter createAdapter(final ArrayList<Ringtone> list) {
    IPRingtoneAdapter adapter = new IPRingtoneAdapter(mActivity, list);
    // Row taps open the detail view. The lambda captures the adapter's list, which playRingtone
    // uses only when no filtered list applies.
    adapter.setOnItemClickListener(ringtone -> playRingtone(list, ringtone));

    adapter.setOnRingtoneClickListener(new IPRingtoneAdapter.OnRingtoneClickListener() {
      @Override public void onRingtonePlay(Ringtone ringtone) {
        // The filtered list replaces the adapter list only for types 10 and 18, and only when it
        // is non-empty. An empty filter result falls back to the full list. The last argument is
        // true only for type 10.
        if (mFilteredList != null && mFilteredList.size() > 0 && (mType == 10
            || mType == 18)) {

          mActivity.playRingtone(mFilteredList, ringtone, true, false, (mType == 10));
        } else {
          mActivity.playRingtone(list, ringtone, true, false, (mType == 10));
        }
      }

      @Override public void onRingtoneMenu(View anchorView, Ringtone ringtone) {

        // Type 15 passes the activity's current playlist to the dialog. Other types pass null,
        // with the last flag true only for type 8.
        if (mType != 15) {

          mActivity.showOptionsDialog(anchorView, ringtone, null, false, (mType
              == 8));
        } else {

          mActivity.showOptionsDialog(anchorView, ringtone,
              mActivity.appStorage.getCurrentPlaylist());
        }
      }

      @Override public void onRingtoneFavorite(Ringtone ringtone, boolean favorite) {
        mActivity.toggleFavorite(ringtone, favorite);
      }
    });
    return adapter;
  }

  /**
   * Makes the same list choice as onRingtonePlay, so the detail view and playback get the same
   * sequence.
   */
  private void playRingtone(ArrayList list, Ringtone ringtone) {
    if (mFilteredList != null && mFilteredList.size() > 0 && (mType == 10
        || mType == 18)) {

      mActivity.openRingtoneDetail(mFilteredList, ringtone);
    } else {
      mActivity.openRingtoneDetail(list, ringtone);
    }
  }

  /**
   * Returns the first page, from the local store for type 10 and from the base class otherwise. If
   * an exception occurs, it is printed and the method returns whatever was assigned before it,
   * possibly null.
   */
  @Override public ArrayList<Ringtone> loadList() {
    ArrayList<Ringtone> ringtones = null;
    try {
      if (mType == 10) {
        String categorySortBy = AppPreferences.getGenreSort(mActivity);
        // A positive isTop always replaces the stored sort with "rating". The same override
        // appears in queryRingtones, loadFirstPage and loadPageResult. cacheRingtones and
        // loadRingtones both take catId and the sort, so all four must stay in step.
        if (isTop > 0) {
          categorySortBy = "rating";
        }
        ringtones = mActivity.loadRingtones(catId, categorySortBy, false, 0, mLimit);
      } else {
        ringtones = super.loadList();
        // Types 8 and 15 publish the loaded list to appStorage as the current list.
        if (mType == 8) {
          mActivity.appStorage.setCurrentList(ringtones);
        } else if (mType == 15) {

          PlaylistItem playlist = mActivity.appStorage.getCurrentPlaylist();
          // With no current playlist, the base class result is kept and the current list is left
          // unchanged.
          if (playlist != null) {
            ringtones = playlist.getRingtones();

            mActivity.appStorage.setCurrentList(ringtones);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return ringtones;
  }

  /**
   * Local paging exists for type 10 only. Every other type, and any exception, yields null.
   */
  @Override public ArrayList<Ringtone> queryRingtones(int page, int limit) {
    try {
      if (mType == 10) {
        String categorySortBy = AppPreferences.getGenreSort(mActivity);
        if (isTop > 0) {
          categorySortBy = "rating";
        }
        return mActivity.loadRingtones(catId, categorySortBy, false, page, limit);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Network first page. With no connection, or a type other than 10 or 18, it returns null and
   * leaves the cache untouched.
   */
  @Override public ApiResponse<Ringtone> loadFirstPage() {
    ApiResponse<Ringtone> apiResponse = null;
    try {
      if (NetworkUtils.isConnected(mActivity)) {
        if (mType == 10) {

          String sortBy = AppPreferences.getGenreSort(mActivity);
          if (isTop > 0) {
            sortBy = "rating";
          }

          apiResponse = RingtoneApi.getRingtonesByCategory(mActivity,
              mActivity.getAuthTimestamp(), 0, mLimit, catId, isTop, sortBy);

          // Only successful responses are cached, under page 0 with the catId and sort used in the
          // request. Later local reads with the same key therefore find them.
          if (apiResponse != null && apiResponse.isSuccess()) {

            mActivity.cacheRingtones(apiResponse.getData(), 0, catId, sortBy);
          }
        } else if (mType == 18) {
          // Type 18 ignores catId and uses the music sort. Its data, or null for a null response,
          // becomes the current list even when the response did not succeed.
          apiResponse = RingtoneApi.getLocalRingtones(mActivity,
              AppPreferences.getMusicSort(mActivity));

          mActivity.appStorage.setCurrentList(
              apiResponse != null ? apiResponse.getData() : null);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return apiResponse;
  }

  /**
   * Sends the same request as loadFirstPage, for the given page. Type 18 has no later pages here
   * and gets null.
   */
  @Override public ApiResponse<Ringtone> loadPageResult(int page, int limit) {
    try {
      if (NetworkUtils.isConnected(mActivity)) {
        if (mType == 10) {

          String sortBy = AppPreferences.getGenreSort(mActivity);
          if (isTop > 0) {
            sortBy = "rating";
          }

          ApiResponse<Ringtone> apiResponse =
              RingtoneApi.getRingtonesByCategory(mActivity, mActivity.getAuthTimestamp(), page,
                  limit, catId, isTop, sortBy);

          if (apiResponse != null && apiResponse.isSuccess()) {

            mActivity.cacheRingtones(apiResponse.getData(), page, catId, sortBy);
          }
          return apiResponse;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Filtering applies to types 10 and 18 only. Other types get null.
   */
  @Override public ArrayList<Ringtone> filterResults(ArrayList<Ringtone> ringtones) {
    try {
      if (mType == 10 || mType == 18) {
        return mActivity.appStorage.filterRingtones(mActivity, ringtones, 1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override public void setupList() {
    mActivity.setupRecyclerView(mRecyclerView);
  }

  /**
   * Missing arguments leave catId and isTop at 0, so type 10 requests use the stored genre sort
   * unchanged.
   */
  @Override public void readArguments() {
    super.readArguments();
    Bundle bundle = getArguments();
    if (bundle != null) {
      catId = bundle.getLong("&cat_id=", 0);
      isTop = bundle.getInt("isTop", 0);
    }
  }

  /**
   * sortIndex is stored without a range check as the music sort. loadFirstPage reads it back for
   * type 18 during the reload.
   */
  public void sortMusic(int sortIndex) {
    try {
      if (mAdapter != null
          && mActivity != null
          && mList != null
          && mList.size() > 0
          && mType == 18) {

        // Acts only for type 18 with a non-empty list. The sort is stored before paging is
        // reset and the data reloaded.
        AppPreferences.setMusicSort(mActivity, sortIndex);

        resetPaging(false);

        loadData();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
