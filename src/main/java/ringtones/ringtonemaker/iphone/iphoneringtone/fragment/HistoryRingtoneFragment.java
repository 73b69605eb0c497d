/*
 * Lists history ringtones stored locally under the fixed key -4L, in the stored ringtone sort.
 * loadList and queryRingtones read that local store. loadFirstPage and loadPageResult fetch from
 * RingtoneApi, either unfiltered or by the category filterId, and cache successful pages under -4L
 * with the same sort. filterId is read from the activity in setupList, so requests made before
 * then use 0. Taps and menu actions go to the activity, with a non-empty mFilteredList taking the
 * place of the adapter list.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.fragment;

import android.view.View;

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.adapter.IPRingtoneAdapter;

import unnamed.ApiResponse;
import unnamed.AppPreferences;
import unnamed.BaseListAdapter;
import unnamed.NetworkUtils;
import unnamed.Ringtone;
import unnamed.RingtoneApi;

public class HistoryRingtoneFragment extends RingPhoneListFragment<Ringtone> {

  /**
   * 0 means no filter. Any other value is sent to getRingtonesByCategory as the category id.
   */
  private long filterId;
  /**
   * Limits the base class load to the first loadList call.
   */
  private boolean loaded;

  @Override public BaseListAdapter createAdapter(final ArrayList<Ringtone> list) {
    IPRingtoneAdapter adapter = new IPRingtoneAdapter(mActivity, list);
    adapter.setOnItemClickListener(ringtone -> playRingtone(list, ringtone));

    adapter.setOnRingtoneClickListener(new IPRingtoneAdapter.OnRingtoneClickListener() {
      @Override public void onRingtonePlay(Ringtone ringtone) {
        // The filtered list is used whenever it is non-empty, with no type check. The last
        // argument is true in both branches.
        if (mFilteredList != null && mFilteredList.size() > 0) {
          mActivity.playRingtone(mFilteredList, ringtone, true, false, true);
        } else {
          mActivity.playRingtone(list, ringtone, true, false, true);
        }
      }

      @Override public void onRingtoneMenu(View anchorView, Ringtone ringtone) {
        mActivity.showOptionsDialog(anchorView, ringtone);
      }

      @Override public void onRingtoneFavorite(Ringtone ringtone, boolean favorite) {
        mActivity.toggleFavorite(ringtone, favorite);
      }
    });

    return adapter;
  }

  private void playRingtone(ArrayList list, Ringtone ringtone) {
    if (mFilteredList != null && mFilteredList.size() > 0) {
      mActivity.openRingtoneDetail(mFilteredList, ringtone);
    } else {
      mActivity.openRingtoneDetail(list, ringtone);
    }
  }

  @Override public void setupList() {

    filterId = mActivity.getHistoryFilterId();
    mActivity.setupRecyclerView(mRecyclerView);
  }

  /**
   * Applies to every type here. An exception yields null.
   */
  @Override public ArrayList<Ringtone> filterResults(ArrayList<Ringtone> ringtones) {
    try {
      return mActivity.appStorage.filterRingtones(mActivity, ringtones, 1);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * The first call tries the base class. That call and all later ones fall back to the local -4L
   * store when nothing was found. An empty local result is turned into null, so callers never get
   * an empty list from the fallback.
   */
  @Override public ArrayList<Ringtone> loadList() {

    ArrayList<Ringtone> ringtones = null;
    if (!loaded) {
      loaded = true;
      ringtones = super.loadList();
    }

    if (ringtones == null || ringtones.size() <= 0) {

      String historySortBy = AppPreferences.getRingtoneSort(mActivity);

      // -4L is the key that loadFirstPage and loadPageResult cache under, so this reads back their
      // results.
      ringtones = mActivity.loadRingtones(-4L, historySortBy, false, 0, mLimit);

      if (ringtones != null && ringtones.size() > 0) {
        return ringtones;
      }

      return null;
    }

    return ringtones;
  }

  @Override public ArrayList<Ringtone> queryRingtones(int page, int limit) {

    String historySortBy = AppPreferences.getRingtoneSort(mActivity);

    return mActivity.loadRingtones(-4L, historySortBy, false, page, limit);
  }

  @Override public ApiResponse<Ringtone> loadFirstPage() {

    if (NetworkUtils.isConnected(mActivity)) {

      String historySortBy = AppPreferences.getRingtoneSort(mActivity);

      ApiResponse<Ringtone> apiResponse;
      // Both branches cache under -4L, not filterId. Filtered and unfiltered pages therefore share
      // one cache slot for a given sort and page.
      if (filterId == 0) {

        apiResponse =
            RingtoneApi.getRingtones(mActivity, mActivity.getAuthTimestamp(), 0, mLimit,
                historySortBy);
      } else {
        apiResponse =
            RingtoneApi.getRingtonesByCategory(mActivity, mActivity.getAuthTimestamp(), 0, mLimit,
                filterId, 0, historySortBy);
      }

      if (apiResponse != null && apiResponse.isSuccess()) {

        mActivity.cacheRingtones(apiResponse.getData(), 0, -4L, historySortBy);
      }

      return apiResponse;
    }
    // Without a connection nothing is fetched or cached.
    return null;
  }

  /**
   * Uses the same branching as loadFirstPage, for any page and limit.
   */
  @Override public ApiResponse<Ringtone> loadPageResult(int page, int limit) {
    if (NetworkUtils.isConnected(mActivity)) {

      String historySortBy = AppPreferences.getRingtoneSort(mActivity);

      ApiResponse<Ringtone> apiResponse;

      if (filterId == 0) {
        apiResponse =
            RingtoneApi.getRingtones(mActivity, mActivity.getAuthTimestamp(), page, limit,
                historySortBy);
      } else {

        apiResponse =
            RingtoneApi.getRingtonesByCategory(mActivity, mActivity.getAuthTimestamp(), page,
                limit, filterId, 0, historySortBy);
      }

      if (apiResponse != null && apiResponse.isSuccess()) {

        mActivity.cacheRingtones(apiResponse.getData(), page, -4L, historySortBy);
      }

      return apiResponse;
    }

    return null;
  }
}
