/*
 * Generic list screen for the main activity; subclasses supply the adapter and override the
 * loading hooks, which by default yield no data beyond the stored list. Loading always runs on a
 * background executor and hands its result to showData or appendPage on the UI thread, after
 * marked has synced ringtone states. Fragment arguments fix the behavior: page size, page limit,
 * cache use, offline-only data and pull-to-refresh. mPage counts pages shown and is also the index
 * of the next page, so showData must reset it before paging resumes. A tab that is not the default
 * waits for onTabShown before loading.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.RingPhoneMainActivity;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.CircularProgressBar;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.RPRecyclerView;

import unnamed.ApiResponse;
import unnamed.AppExecutors;
import unnamed.BaseFragment;
import unnamed.BaseListAdapter;
import unnamed.Ringtone;
import unnamed.TabPageListener;

/**
 * A list screen of the main activity. The first page comes from loadList (stored or cached data)
 * and, when that has none and the data is not offline only, from loadFirstPage; later pages from
 * queryRingtones and else loadPageResult. Loading runs off the UI thread. When filterResults
 * mixes ad slots in, mList is the list shown and mFilteredList keeps the items alone.
 */
public abstract class RingPhoneListFragment<T> extends BaseFragment implements TabPageListener, RPRecyclerView.OnDBListViewListener {
    RPRecyclerView mRecyclerView;
    CircularProgressBar mProgressBar;
    TextView mTvNoResult;
    SwipeRefreshLayout mRefreshLayout;
    View mFooterView;

    protected RingPhoneMainActivity mActivity;
    protected int mType;
    /**
     * Page size: items per page and the offset step; a page shorter than this means there are no
     * more pages.
     */
    protected int mLimit = 20;
    protected ArrayList<T> mList;
    protected ArrayList<T> mFilteredList;
    protected BaseListAdapter mAdapter;

    private boolean isTab;
    private boolean readCache;
    private boolean allowMore;
    private boolean cacheWhenNoData;
    private boolean alreadyLoaded;
    private boolean offlineData;
    private boolean allowRefresh = true;
    private boolean allowShowNoData;
    /**
     * At most this many pages are shown; the default of 1 allows no paging unless an argument
     * raises it.
     */
    private int maxPage = 1;
    private boolean defaultTab;
    private boolean loaded;
    /**
     * Whether filterResults may mix ad slots into the shown list.
     */
    private boolean adsVisible = true;
    /**
     * Number of pages shown, which is also the zero-based index of the next page to load.
     */
    private int mPage;

    public abstract BaseListAdapter createAdapter(ArrayList<T> list);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (RingPhoneMainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type", 0);
            isTab = bundle.getBoolean("is_tab", false);
            readCache = bundle.getBoolean("read_cache", false);
            allowMore = bundle.getBoolean("allow_more", false);
            cacheWhenNoData = bundle.getBoolean("cache_when_no_data", false);
            alreadyLoaded = bundle.getBoolean("already_loaded", false);
            maxPage = bundle.getInt("max_page", maxPage);
            mLimit = bundle.getInt("number_item_page", mLimit);
            offlineData = bundle.getBoolean("offline_data", false);
            allowRefresh = bundle.getBoolean("allow_refresh", true);
            allowShowNoData = bundle.getBoolean("allow_show_no_data", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_datas, container, false);
    }

    /** A tab that is not shown first loads when its tab is first selected. */
    @Override
    public void initViews() {
        setupList();
        mRecyclerView.setOnDBListViewListener(this);
        mRefreshLayout.setEnabled(allowRefresh);
        // A swipe reload clears the list shown and shows progress again, because clearCache makes
        // resetPaging set alreadyLoaded false.
        mRefreshLayout.setOnRefreshListener(() -> reload(true, false));
        // A tab that is not the default is loaded by onTabShown instead.
        if (!isTab || defaultTab) {
            loadData();
        }
    }

    public void setupList() {
        mActivity.setupRecyclerView(mRecyclerView);
    }

    /** Stored or cached items of the first page: by default the stored list of this type. */
    public ArrayList<T> loadList() {
        return mActivity.appStorage.getList(mType);
    }

    public ApiResponse<T> loadFirstPage() {
        return null;
    }

    /** Cached items from offset on. */
    public ArrayList<T> queryRingtones(int offset, int limit) {
        return null;
    }

    public ApiResponse<T> loadPageResult(int offset, int limit) {
        return null;
    }

    /** The list to show with ad slots, or null to show the items as they are. */
    public ArrayList<T> filterResults(ArrayList<T> items) {
        return null;
    }

    /** Loads the first page. A data set already at hand shows without the progress. */
    public void loadData() {
        // Marks the fragment as loaded, so onTabShown does not load it a second time.
        loaded = true;
        if (mProgressBar != null && !alreadyLoaded) mProgressBar.setVisibility(View.VISIBLE);
        // The skip of the progress applies only once; later loads show it unless resetPaging sets
        // the flag again.
        alreadyLoaded = false;
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            // Offline data comes only from loadList. Otherwise an empty or missing stored list
            // falls back to loadFirstPage, and a failed response falls back to the stored list
            // again when cache_when_no_data is set.
            ArrayList<T> items = readCache || offlineData ? loadList() : null;
            if ((items == null || items.isEmpty()) && !offlineData) {
                ApiResponse<T> response = loadFirstPage();
                if (response != null && response.isSuccess()) {
                    items = response.getData();
                } else if (cacheWhenNoData) {
                    items = loadList();
                }
            }
            ArrayList<T> result = marked(items);
            mActivity.runOnUiThread(() -> showData(result));
        });
    }

    /** The page's ringtones marked liked and stored as the app's lists say, whatever they were loaded from. */
    private ArrayList<T> marked(ArrayList<T> items) {
        // Null becomes an empty list, so showData and appendPage never get null.
        ArrayList<T> result = items != null ? items : new ArrayList<>();
        // The type of the whole list is judged by its first element alone.
        if (!result.isEmpty() && result.get(0) instanceof Ringtone) {
            mActivity.appStorage.syncRingtoneStates((ArrayList<Ringtone>) result);
        }
        return result;
    }

    private void showData(ArrayList<T> items) {
        // The view may be gone by the time a background load finishes; the result is then dropped.
        if (mRecyclerView == null) return;
        // The first page is now shown, so the next onLoadMore asks for page 1, which is offset
        // mLimit.
        mPage = 1;
        mFilteredList = null;
        mList = items;
        ArrayList<T> shown = adsVisible ? filterResults(items) : null;
        if (shown != null) {
            mFilteredList = items;
            mList = shown;
        }
        mAdapter = createAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);
        // Paging is enabled only for a full first page when more pages are allowed; for example,
        // with mLimit 20 and maxPage 3, a first page of 20 items allows paging, while 15 items or
        // a maxPage of 1 does not.
        mRecyclerView.reset(allowMore && items.size() >= mLimit && mPage < maxPage);
        mProgressBar.setVisibility(View.GONE);
        mRefreshLayout.setRefreshing(false);
        // The empty-state text is shown only when the screen allows it, and it is judged by the
        // items, not the list with ads.
        mTvNoResult.setVisibility(allowShowNoData && items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMore() {
        onLoadPage(mPage);
    }

    /** Loads page number page (0 is the first) and appends it. */
    @Override
    public void onLoadPage(int page) {
        // For example, with mLimit 20, page 2 starts at offset 40.
        int offset = page * mLimit;
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            ArrayList<T> items = queryRingtones(offset, mLimit);
            // The stored items come first, and the network-style page is tried only when they give
            // nothing.
            if (items == null || items.isEmpty()) {
                ApiResponse<T> response = loadPageResult(offset, mLimit);
                items = response != null && response.isSuccess() ? response.getData() : null;
            }
            ArrayList<T> result = marked(items);
            mActivity.runOnUiThread(() -> appendPage(result));
        });
    }

    private void appendPage(ArrayList<T> items) {
        // A page that finishes after the view is gone or before any first page was shown is
        // dropped.
        if (mRecyclerView == null || mList == null) return;
        hideFooter();
        // With ads mixed in, the raw items go to mFilteredList and only the new page is run
        // through filterResults before it is added to the shown list, so earlier slots stay where
        // they are.
        if (mFilteredList != null) {
            mFilteredList.addAll(items);
            ArrayList<T> shown = filterResults(items);
            mList.addAll(shown != null ? shown : items);
        } else {
            mList.addAll(items);
        }
        // With maxPage 3, the first page leaves mPage at 1, and appending the second and third
        // pages brings it to 2 and then 3, where paging stops.
        mPage++;
        mRecyclerView.setAllowAddPage(items.size() >= mLimit && mPage < maxPage);
        // Clearing this lets RPRecyclerView ask for the next page again.
        mRecyclerView.setStartAddingPage(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showFooter() {
        if (mFooterView != null) mFooterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFooter() {
        if (mFooterView != null) mFooterView.setVisibility(View.GONE);
    }

    public void refresh() {
        reload(false, false);
    }

    public void refreshList() {
        refresh();
    }

    public void reload(boolean clearCache, boolean showLoading) {
        resetPaging(clearCache);
        if (showLoading && mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        loadData();
    }

    /** Back to the first page; clearCache also empties the list shown until the reload ends. */
    public void resetPaging(boolean clearCache) {
        mPage = 0;
        // A refresh that keeps the list shown reloads without the progress; one that clears it
        // shows the progress while loading.
        alreadyLoaded = !clearCache;
        if (mRecyclerView != null) {
            mRecyclerView.reset(false);
            if (clearCache) mRecyclerView.setAdapter(null);
        }
    }

    public void scrollToPosition(int position) {
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null && position >= 0) {
            mRecyclerView.getLayoutManager().scrollToPosition(position);
        }
    }

    /** With ads hidden the items show without ad slots. */
    public void setAdsVisible(boolean visible) {
        if (adsVisible != visible) {
            adsVisible = visible;
            // The list is rebuilt from the items alone, so switching ads on or off neither doubles
            // nor loses slots.
            if (mList != null) showData(mFilteredList != null ? mFilteredList : mList);
        }
    }

    public void showAds(boolean show, boolean isCurrentTab) {
        setAdsVisible(show);
    }

    public void setDefaultTab(boolean defaultTab) {
        this.defaultTab = defaultTab;
    }

    /**
     * The first showing loads the tab, or marks it to load once its view exists; later ones bring
     * stored lists up to date.
     */
    @Override
    public void onTabShown() {
        if (mRecyclerView == null) {
            // The view does not exist yet, so initViews does the first load when it runs.
            defaultTab = true;
        } else if (!loaded) {
            loadData();
        } else if (offlineData) {
            refresh();
        }
    }

    private ArrayList<Ringtone> ringtones() {
        return (ArrayList<Ringtone>) mList;
    }

    /** The liked state of a ringtone changed. */
    public void updateLikedState(long id, boolean liked) {
        // The list is redrawn only when appStorage returns a non-negative result for the ringtone
        // id.
        if (mList != null && mActivity.appStorage.updateLikedState(ringtones(), id, liked) >= 0) {
            mActivity.runOnUiThread(this::notifyDataChanged);
        }
    }

    public void updateCurrentPlaying(long id, boolean isPlaying) {
        // The id and state are not used, and every row is redrawn.
        notifyDataChanged();
    }

    /** Whether a ringtone is stored on the device changed. */
    public void updateStoredState(long id, boolean stored) {
        if (mList != null) {
            mActivity.appStorage.updateStoredState(ringtones(), id, stored);
            // The redraw is posted to the UI thread, as this method may be called from elsewhere.
            mActivity.runOnUiThread(this::notifyDataChanged);
        }
    }

    @Override
    public void notifyDataChanged() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }
}
