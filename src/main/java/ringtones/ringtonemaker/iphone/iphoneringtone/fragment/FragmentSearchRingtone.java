package ringtones.ringtonemaker.iphone.iphoneringtone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.RingPhoneMainActivity;
import ringtones.ringtonemaker.iphone.iphoneringtone.adapter.ChipSearchAdapter;
import ringtones.ringtonemaker.iphone.iphoneringtone.adapter.IPRingtoneAdapter;
import ringtones.ringtonemaker.iphone.iphoneringtone.adapter.ListSearchAdapter;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.CircularProgressBar;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.RPRecyclerView;

import unnamed.AppConstants;
import unnamed.BaseListAdapter;
import unnamed.RingtoneApi;
import unnamed.AppExecutors;
import unnamed.BaseFragment;
import unnamed.NetworkUtils;
import unnamed.DebugLog;
import unnamed.NamedItem;
import unnamed.ApiResponse;
import unnamed.Ringtone;

/**
 * Search screen. Before a search it shows saved keyword history, with hot-keyword chips in a
 * header. After a search it shows results in pages of 20: a displayed list, plus an unfiltered
 * backup list when filtering changed it.
 */
public class FragmentSearchRingtone extends BaseFragment implements AppConstants, RPRecyclerView.OnDBListViewListener {
    public static final String TAG = "FragmentSearchRingtone";
    private RingPhoneMainActivity activity;
    private ChipSearchAdapter chipAdapter;
    private ArrayList<NamedItem> chipItems;
    private RecyclerView chipsRecyclerView;
    private View dividerView;
    private ArrayList<Ringtone> backupResults;
    private boolean destroyed;
    private boolean hasMorePages;
    private View headerView;
    private ListSearchAdapter historyAdapter;
    private ArrayList<NamedItem> historyItems;
    private View historyTitleView;
    private boolean isTrending;
    @BindView(R.id.loading_footer)
    View mFooterView;
    @BindView(R.id.layout_search_info)
    RelativeLayout mLayoutSearchInfo;
    @BindView(R.id.list_history)
    RecyclerView mListHistoryView;
    @BindView(R.id.list_datas)
    RPRecyclerView mListViewTrack;
    @BindView(R.id.progressBar_search)
    CircularProgressBar mProgressBar;
    @BindView(R.id.tv_no_keyword)
    TextView mTvNoKeywordResult;
    @BindView(R.id.tv_no_result)
    TextView mTvResult;
    private String keyword;
    private IPRingtoneAdapter ringtoneAdapter;
    private ArrayList<Ringtone> results;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_search_datas, viewGroup, false);
    }

    @Override
    public void initViews() {
        this.activity = (RingPhoneMainActivity) getActivity();
        this.activity.setupRecyclerView(this.mListViewTrack, null);
        this.activity.setupRecyclerView(this.mListHistoryView, null);
        this.mListViewTrack.setOnDBListViewListener(this);
        this.activity.registerListView(this.mListViewTrack);
        // The header must exist before data arrives, because showSuggestions hands headerView to
        // the history adapter.
        initHeader();
        reloadData();
    }

    private void initHeader() {
        this.headerView = LayoutInflater.from(this.activity).inflate(R.layout.item_header_search, null);
        this.dividerView = this.headerView.findViewById(R.id.divider_history);
        this.chipsRecyclerView = (RecyclerView) this.headerView.findViewById(R.id.list_chips);
        this.historyTitleView = this.headerView.findViewById(R.id.tv_history);
        initChipsLayout();
    }

    private void initChipsLayout() {
        ChipsLayoutManager build = ChipsLayoutManager.newBuilder(this.activity).setChildGravity(48).setScrollingEnabled(true).setMaxViewsInRow(6).setGravityResolver(i -> resolveChipGravity(i)).setOrientation(1).setRowStrategy(2).withLastRow(true).build();
        this.chipsRecyclerView.setLayoutManager(build);
        int dimensionPixelOffset = this.activity.getResources().getDimensionPixelOffset(R.dimen.small_margin);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(dimensionPixelOffset, dimensionPixelOffset);
        this.chipsRecyclerView.addItemDecoration(spacingItemDecoration);
    }

    // Every chip gets the same gravity, whatever its position.
    private static int resolveChipGravity(int i) {
        return 3;
    }

    @Override
    public void reloadData() {
        // The isLoading check keeps a reload from starting while another load is marked as in
        // progress; showLoading sets that flag and the history or search result clears it.
        if (this.activity != null && this.mListViewTrack != null && !isLoading()) {
            showLoading();
            AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    FragmentSearchRingtone.this.loadHistoryInBackground();
                }
            });
        }
    }

    private void loadHistoryInBackground() {
        try {
            ArrayList<NamedItem> arrayList = null;
            // Hot keywords are fetched only when connected. Offline, or on a failed response, the
            // chip list is null and history is still shown.
            ApiResponse<NamedItem> response = NetworkUtils.isConnected(this.activity) ? RingtoneApi.getHotKeywords((Context) this.activity) : null;
            if (response != null && response.isSuccess()) {
                arrayList = response.getData();
            }
            // When the cached keywords are null, they are loaded and read once more. If still
            // null, no history adapter is set.
            ArrayList<NamedItem> savedKeywords = this.activity.appStorage.getSavedKeywords(17);
            if (savedKeywords == null) {
                this.activity.appStorage.loadSavedKeywords(this.activity, 17);
                savedKeywords = this.activity.appStorage.getSavedKeywords(17);
            }
            final ArrayList<NamedItem> history = savedKeywords;
            final ArrayList<NamedItem> arrayList2 = arrayList;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    FragmentSearchRingtone.this.showHistory(history, arrayList2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHistory(ArrayList<NamedItem> arrayList, ArrayList<NamedItem> arrayList2) {
        setLoading(false);
        showSuggestions(arrayList, arrayList2);
    }

    private void showLoading() {
        this.mTvNoKeywordResult.setVisibility(8);
        this.mListHistoryView.setVisibility(8);
        this.mLayoutSearchInfo.setVisibility(8);
        this.mListViewTrack.reset(true);
        this.mProgressBar.setVisibility(0);
        setLoading(true);
    }

    /**
     * The first list is history and the second is chips. The chips header is attached to the
     * history list only when there is at least one chip. The no-keyword text appears only when
     * both lists are null or empty.
     */
    public void showSuggestions(ArrayList<NamedItem> arrayList, ArrayList<NamedItem> arrayList2) {
        if (this.destroyed) {
            return;
        }
        try {
            this.mProgressBar.setVisibility(8);
            boolean z = false;
            this.chipItems = arrayList2;
            this.historyItems = arrayList;
            if (arrayList2 != null && arrayList2.size() > 0) {
                z = true;
            }
            if (arrayList != null) {
                if (z) {
                    this.historyAdapter = new ListSearchAdapter(this.activity, arrayList, this.headerView);
                } else {
                    this.historyAdapter = new ListSearchAdapter(this.activity, arrayList);
                }
                this.mListHistoryView.setVisibility(0);
                this.mListHistoryView.setAdapter(this.historyAdapter);
                this.historyAdapter.setListener((ListSearchAdapter.OnKeywordDeleteListener) namedItem -> saveHistoryAsync(namedItem));
                this.historyAdapter.setOnItemClickListener((BaseListAdapter.OnItemClickListener<NamedItem>) namedItem -> searchHistoryItem(namedItem));
            }
            if (!z && (arrayList2 == null || arrayList2.size() == 0) && (arrayList == null || arrayList.size() == 0)) {
                this.mTvNoKeywordResult.setVisibility(0);
            } else if (z) {
                this.chipAdapter = new ChipSearchAdapter(this.activity, arrayList2);
                this.chipsRecyclerView.setAdapter(this.chipAdapter);
                this.chipAdapter.setOnItemClickListener((BaseListAdapter.OnItemClickListener<NamedItem>) namedItem -> searchChipItem(namedItem));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if building the adapters threw, so the header state still matches
        // historyItems.
        updateEmptyViews();
    }

    private void saveHistoryAsync(final NamedItem namedItem) {
        AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                FragmentSearchRingtone.this.saveHistoryItem(namedItem);
            }
        });
    }

    private void saveHistoryItem(NamedItem namedItem) {
        this.activity.appStorage.removeKeyword(17, namedItem);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                FragmentSearchRingtone.this.refreshHistoryUi();
            }
        });
    }

    private void refreshHistoryUi() {
        refreshAll();
    }

    private void searchHistoryItem(NamedItem namedItem) {
        search(namedItem.getName(), false);
    }

    private void searchChipItem(NamedItem namedItem) {
        search(namedItem.getName(), true);
    }

    /**
     * The history title and its divider are visible only when history holds at least one item.
     */
    private void updateEmptyViews() {
        if (this.historyTitleView == null) {
            return;
        }
        boolean z = false;
        ArrayList<NamedItem> arrayList = this.historyItems;
        boolean z2 = true;
        if (arrayList == null || arrayList.size() <= 0) {
            z2 = false;
        }
        View view = this.historyTitleView;
        int i = 8;
        view.setVisibility(z2 ? 0 : 8);
        View view2 = this.dividerView;
        if (z2) {
            z = true;
        }
        if (z) {
            i = 0;
        }
        view2.setVisibility(i);
    }

    /**
     * Null or empty keywords are ignored. isTrending is reset so that paging targets the keyword
     * search until queryRingtones decides otherwise.
     */
    public void search(String str, boolean z) {
        if (!TextUtils.isEmpty(str) && this.activity != null && this.mListViewTrack != null) {
            this.keyword = str;
            this.isTrending = false;
            showLoading();
            AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    FragmentSearchRingtone.this.doSearch(z, str);
                }
            });
        }
    }

    /**
     * The boolean is true for chip taps, so a chip keyword is written to history with the current
     * time as its id. History taps pass false. If filtering leaves at least one item, the filtered
     * list is shown and the full list is kept as the backup; otherwise the backup is null.
     */
    private void doSearch(boolean z, String str) {
        if (z) {
            this.activity.appStorage.addKeyword(17, new NamedItem(System.currentTimeMillis(), str, ""));
        }
        ArrayList<Ringtone> queryRingtones = queryRingtones();
        this.activity.appStorage.syncRingtoneStates(queryRingtones);
        ArrayList<Ringtone> arrayList = null;
        if (NetworkUtils.isConnected(this.activity) && this.activity.appStorage.isFilterEnabled()) {
            ArrayList<Ringtone> applyFilter = applyFilter(queryRingtones);
            if (applyFilter != null && applyFilter.size() > 0) {
                arrayList = queryRingtones;
                queryRingtones = applyFilter;
            }
        }
        final ArrayList<Ringtone> arrayList2 = queryRingtones;
        final ArrayList<Ringtone> arrayList3 = arrayList;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                FragmentSearchRingtone.this.onSearchDone(arrayList2, arrayList3, z);
            }
        });
    }

    private void onSearchDone(ArrayList<Ringtone> arrayList, ArrayList<Ringtone> arrayList2, boolean z) {
        setLoading(false);
        updateEmptyViews();
        CircularProgressBar circularProgressBar = this.mProgressBar;
        if (circularProgressBar != null) {
            circularProgressBar.setVisibility(8);
        }
        showResults(arrayList, arrayList2);
        if (z) {
            refreshAll();
        }
    }

    private ArrayList<Ringtone> applyFilter(ArrayList<Ringtone> arrayList) {
        try {
            return this.activity.appStorage.filterRingtones(this.activity, arrayList, 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs off the main thread. It returns null when offline or on failure. hasMorePages is set
     * before the request. When the search returns nothing, the miss is logged and the first 20
     * top-rated ringtones are used instead. isTrending becomes true only if that fallback is
     * non-empty, and later pages then come from the same feed.
     */
    private ArrayList<Ringtone> queryRingtones() {
        ArrayList<Ringtone> arrayList = null;
        if (NetworkUtils.isConnected(this.activity)) {
            try {
                this.hasMorePages = true;
                ApiResponse<Ringtone> response = RingtoneApi.searchRingtones(this.activity, this.activity.getAuthTimestamp(), this.keyword, 0, 20);
                if (response != null && response.isSuccess()) {
                    arrayList = response.getData();
                    if ((arrayList != null ? arrayList.size() : 0) == 0) {
                        this.activity.logSelectContent("KeyWordNoResult", this.keyword + "_" + RingtoneApi.getCountry2());
                        long timestamp = this.activity.appStorage.getTrendingTimestamp();
                        ApiResponse<Ringtone> trendingResponse = RingtoneApi.getRingtonesByCategory(this.activity, this.activity.getAuthTimestamp(), 0, 20, timestamp, 1, "rating");
                        if (trendingResponse != null && trendingResponse.isSuccess()) {
                            arrayList = trendingResponse.getData();
                            this.isTrending = arrayList != null && arrayList.size() > 0;
                        }
                        DebugLog.log("DCM", "===========>search trending isTrendingSearch=" + this.isTrending);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * The first argument is the offset and the second the page size. The source follows isTrending
     * so that paging continues whichever feed produced the first page. Returns null on failure.
     */
    private ArrayList<Ringtone> loadRingtonePage(int i, int i2) {
        ApiResponse<Ringtone> response;
        ArrayList<Ringtone> arrayList = null;
        try {
            if (this.isTrending) {
                long i3 = this.activity.appStorage.getTrendingTimestamp();
                response = RingtoneApi.getRingtonesByCategory(this.activity, this.activity.getAuthTimestamp(), i, i2, i3, 1, "rating");
            } else {
                response = RingtoneApi.searchRingtones(this.activity, this.activity.getAuthTimestamp(), this.keyword, i, i2);
            }
            if (response != null && response.isSuccess()) {
                arrayList = response.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * The adapter is detached before the old lists are cleared, so it never sees them emptied.
     * Paging flags change only while hasMorePages is true. For example, a first page of 20 allows
     * another page, while 13 turns paging off.
     */
    private void showResults(ArrayList<Ringtone> arrayList, final ArrayList<Ringtone> arrayList2) {
        try {
            if (!this.destroyed && this.mListViewTrack != null) {
                this.mListViewTrack.setAdapter(null);
                if (this.results != null) {
                    countFlagged();
                    this.results.clear();
                    this.results = null;
                }
                if (this.backupResults != null) {
                    this.backupResults.clear();
                    this.backupResults = null;
                }
                this.results = arrayList;
                this.backupResults = arrayList2;
                this.mLayoutSearchInfo.setVisibility(0);
                if (arrayList != null && arrayList.size() > 0) {
                    if (this.isTrending) {
                        this.activity.showToast(R.string.info_showing_top_trending);
                    }
                    this.ringtoneAdapter = new IPRingtoneAdapter(this.activity, arrayList);
                    this.mListViewTrack.setAdapter(this.ringtoneAdapter);
                    this.ringtoneAdapter.setOnItemClickListener((BaseListAdapter.OnItemClickListener<Ringtone>) ringtone -> playFromList(arrayList2, arrayList, ringtone));
                    this.ringtoneAdapter.setOnRingtoneClickListener(new IPRingtoneAdapter.OnRingtoneClickListener() {

                        @Override
                        public void onRingtonePlay(Ringtone ringtone) {
                            // Playback prefers the unfiltered backup when one exists; otherwise it
                            // uses the displayed list.
                            if (arrayList2 != null && arrayList2.size() > 0) {
                                FragmentSearchRingtone.this.activity.playRingtone(arrayList2, ringtone, true, false, true);
                            } else {
                                FragmentSearchRingtone.this.activity.playRingtone(arrayList, ringtone, true, false, true);
                            }
                        }

                        @Override
                        public void onRingtoneMenu(View view, Ringtone ringtone) {
                            FragmentSearchRingtone.this.activity.showOptionsDialog(view, ringtone);
                        }

                        @Override
                        public void onRingtoneFavorite(Ringtone ringtone, boolean z) {
                            FragmentSearchRingtone.this.activity.toggleFavorite(ringtone, z);
                        }
                    });
                    if (this.hasMorePages) {
                        if (arrayList.size() < 20) {
                            this.hasMorePages = false;
                            this.mListViewTrack.setAllowAddPage(false);
                        } else {
                            this.mListViewTrack.setAllowAddPage(true);
                        }
                    }
                }
                updateResultText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first list is the backup. It is used when non-empty; otherwise the displayed results are
     * used.
     */
    private void playFromList(ArrayList<Ringtone> arrayList, ArrayList<Ringtone> arrayList2, Ringtone ringtone) {
        if (arrayList != null && arrayList.size() > 0) {
            this.activity.openRingtoneDetail(arrayList, ringtone);
        } else {
            this.activity.openRingtoneDetail(arrayList2, ringtone);
        }
    }

    /**
     * The no-data text shows only when results are empty, and the list is hidden then. The message
     * reflects connectivity at the moment of this call.
     */
    private void updateResultText() {
        try {
            if (this.mTvResult != null && this.activity != null) {
                int i = 0;
                int i2 = 8;
                int size = this.results != null ? this.results.size() : 0;
                TextView textView = this.mTvResult;
                if (size > 0) {
                    i = 8;
                }
                textView.setVisibility(i);
                int i3 = NetworkUtils.isConnected(this.activity) ? R.string.info_no_data_online : R.string.info_no_data_offline;
                this.mTvResult.setText(i3);
                RPRecyclerView rPRecyclerView = this.mListViewTrack;
                if (size != 0) {
                    i2 = 0;
                }
                rPRecyclerView.setVisibility(i2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Counts flagged results, stopping at the constant's length or at 20.
    private void countFlagged() {
        try {
            if (this.results != null) {
                int i = 0;
                for (Ringtone ringtone : this.results) {
                    if (ringtone.destroyAdView()) {
                        i++;
                    }
                    if (i != AppConstants.SUPPORTED_SDK_RANGE.length && i < 20) {
                        continue;
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * destroyed is set before anything else. Background callbacks that land later
     * (showSuggestions, showResults, loadMore, appendPage) check it and skip their UI work.
     */
    @Override
    public void onDestroy() {
        this.destroyed = true;
        try {
            this.mListViewTrack.setAdapter(null);
            if (this.results != null) {
                countFlagged();
                this.results.clear();
                this.results = null;
            }
            if (this.chipItems != null) {
                this.chipItems.clear();
                this.chipItems = null;
            }
            if (this.backupResults != null) {
                this.backupResults.clear();
                this.backupResults = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
        IPRingtoneAdapter iPRingtoneAdapter = this.ringtoneAdapter;
        if (iPRingtoneAdapter != null) {
            iPRingtoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back is consumed while loading. When results are showing, back returns to the history list.
     * Otherwise the press is passed on.
     */
    @Override
    public boolean handleBackPressed() {
        CircularProgressBar circularProgressBar = this.mProgressBar;
        if (circularProgressBar != null && circularProgressBar.getVisibility() == 0) {
            return true;
        }
        RecyclerView recyclerView = this.mListHistoryView;
        if (recyclerView != null && recyclerView.getVisibility() != 0) {
            this.mListHistoryView.setVisibility(0);
            this.mLayoutSearchInfo.setVisibility(8);
            return true;
        }
        return false;
    }

    /**
     * The no-keyword text is toggled only when there are no chips and the history list is visible,
     * for instance after the last keyword is deleted.
     */
    public void refreshAll() {
        try {
            int i = 0;
            if (this.historyAdapter != null) {
                this.historyAdapter.notifyDataSetChanged();
            }
            if (this.mTvNoKeywordResult != null && this.chipAdapter == null && this.mListHistoryView != null && this.mListHistoryView.getVisibility() == 0) {
                TextView textView = this.mTvNoKeywordResult;
                if (this.historyItems != null && this.historyItems.size() > 0) {
                    i = 8;
                }
                textView.setVisibility(i);
            }
            updateEmptyViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, paging is switched off instead of being retried.
     */
    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isConnected(this.activity)) {
            this.activity.showToast(R.string.info_lose_internet);
            hideFooter();
            this.mListViewTrack.setAllowAddPage(false);
            return;
        }
        AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                FragmentSearchRingtone.this.loadMore();
            }
        });
    }

    /**
     * The offset is the count of ringtones already loaded, ad slots not counted: the backup's size
     * when there is one. For example, with 40 loaded it requests items 40 to 59. The backup grows here on the background thread, but only when it is non-empty.
     * results grows on the UI thread in appendPage.
     */
    private void loadMore() {
        final ArrayList<Ringtone> arrayList = loadRingtonePage((this.backupResults != null && this.backupResults.size() > 0 ? this.backupResults : this.results).size(), 20);
        this.activity.appStorage.syncRingtoneStates(arrayList);
        int size;
        if (arrayList != null) {
            size = arrayList.size();
        } else {
            size = 0;
        }
        if (!this.destroyed && size > 0) {
            ArrayList<Ringtone> backup = this.backupResults;
            if (backup != null && backup.size() > 0) {
                synchronized (backup) {
                    backup.addAll(arrayList);
                }
            }
        }
        final int count = size;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                FragmentSearchRingtone.this.appendPage(count, arrayList);
            }
        });
    }

    /**
     * The footer is hidden in every case. A page shorter than 20 stops further paging. So does an
     * empty or failed page, a destroyed fragment, or null results.
     */
    private void appendPage(int i, ArrayList<Ringtone> arrayList) {
        try {
            hideFooter();
            if (!this.destroyed && i > 0 && this.results != null) {
                int size = arrayList.size();
                synchronized (this.results) {
                    this.results.addAll(arrayList);
                }
                if (size < 20) {
                    this.hasMorePages = false;
                    this.mListViewTrack.setAllowAddPage(false);
                } else {
                    this.mListViewTrack.setAllowAddPage(true);
                }
            } else {
                this.hasMorePages = false;
                this.mListViewTrack.setAllowAddPage(false);
            }
            notifyDataChanged();
            this.mListViewTrack.setStartAddingPage(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideFooter() {
        View view = this.mFooterView;
        if (view != null) {
            view.setVisibility(8);
        }
    }

    @Override
    public void showFooter() {
        View view = this.mFooterView;
        if (view != null) {
            view.setVisibility(0);
        }
    }

    /**
     * updateLikedState gives the changed row's index. A negative index means no match, and
     * nothing is refreshed.
     */
    public void updateLikedState(final long j, boolean z) {
        ArrayList<Ringtone> arrayList;
        final int index;
        if (this.activity != null && (arrayList = this.results) != null && arrayList.size() > 0 && (index = this.activity.appStorage.updateLikedState(this.results, j, z)) >= 0) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    FragmentSearchRingtone.this.refreshItem(index);
                }
            });
        }
    }

    private void refreshItem(int i) {
        onLoadPage(i);
    }

    @Override
    public void onLoadPage(int i) {
        IPRingtoneAdapter iPRingtoneAdapter = this.ringtoneAdapter;
        if (iPRingtoneAdapter != null) {
            iPRingtoneAdapter.notifyItemChanged(i);
        }
    }

    /**
     * When the boolean is true, every row is redrawn; otherwise only the row matching the id is
     * redrawn.
     */
    public void updateCurrentPlaying(long j, boolean z) {
        if (this.activity != null && this.results != null && this.results.size() > 0) {
            if (z) {
                notifyDataChanged();
            } else {
                int index = this.activity.appStorage.findRingtoneIndex(this.results, j);
                if (index >= 0) {
                    onLoadPage(index);
                }
            }
        }
    }

    public void updateStoredState(long j, boolean z) {
        if (this.activity != null && this.results != null && this.results.size() > 0) {
            this.activity.appStorage.updateStoredState(this.results, j, z);
        }
    }

    public void scrollListTo(int i) {
        try {
            if (this.ringtoneAdapter != null && this.mListViewTrack != null) {
                RecyclerView.LayoutManager layoutManager = this.mListViewTrack.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
