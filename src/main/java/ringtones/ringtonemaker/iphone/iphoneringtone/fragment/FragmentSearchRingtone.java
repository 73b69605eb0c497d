/*
 * Runs the ringtone search screen: it shows saved keywords and hot-keyword chips, runs a paged
 * search off the UI thread and lists the results. initViews wires the lists and calls reloadData,
 * which fetches hot keywords (online only) and saved keywords under key 17 on the background
 * executor, then hands both to showSuggestions on the UI thread. search optionally saves the
 * keyword and fetches a first page of 20. When that page is empty it falls back to a trending
 * list, and it may filter the results while keeping the unfiltered list in backupResults.
 * onLoadMore fetches the next 20 at the offset of what is loaded, and appendPage adds them. The
 * destroyed flag, set in onDestroy, makes late background results skip their UI work.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import unnamed.RingtoneApi;
import unnamed.AppExecutors;
import unnamed.BaseFragment;
import unnamed.NetworkUtils;
import unnamed.DebugLog;
import unnamed.NamedItem;
import unnamed.ApiResponse;
import unnamed.Ringtone;

public class FragmentSearchRingtone extends BaseFragment implements AppConstants, RPRecyclerView.OnDBListViewListener {
    public static final String TAG = "FragmentSearchRingtone";
    private RingPhoneMainActivity activity;
    private ChipSearchAdapter chipAdapter;
    private ArrayList<NamedItem> chipItems;
    private RecyclerView chipsRecyclerView;
    private View dividerView;
    /**
     * Unfiltered results, set only when the filter produced a non-empty subset. Playback, the
     * detail screen and the paging offset prefer it over results when it is non-empty.
     */
    private ArrayList<Ringtone> backupResults;
    /**
     * Set in onDestroy. showSuggestions, showResults, loadMore and appendPage check it so results
     * arriving after destruction skip their list and view updates.
     */
    private boolean destroyed;
    /**
     * Set true at the start of each online first-page query and cleared once a page returns fewer
     * than 20 items.
     */
    private boolean hasMorePages;
    private View headerView;
    private ListSearchAdapter historyAdapter;
    private ArrayList<NamedItem> historyItems;
    private View historyTitleView;
    /**
     * True only when the keyword search returned nothing and the trending fallback returned items.
     * loadRingtonePage then pages the trending list instead of the keyword.
     */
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
    /**
     * Last searched keyword. It is written on the UI thread and read by queryRingtones and
     * loadRingtonePage on the background thread.
     */
    private String keyword;
    private IPRingtoneAdapter ringtoneAdapter;
    /**
     * Rows currently listed. showResults replaces it, and appendPage adds pages to it before
     * notifying ringtoneAdapter.
     */
    private ArrayList<Ringtone> results;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_datas, container, false);
    }

    @Override
    public void initViews() {
        // The host must be a RingPhoneMainActivity; any other activity makes this cast throw
        // ClassCastException.
        this.activity = (RingPhoneMainActivity) getActivity();
        this.activity.setupRecyclerView(this.mListViewTrack, null);
        this.activity.setupRecyclerView(this.mListHistoryView, null);
        this.mListViewTrack.setOnDBListViewListener(this);
        this.activity.registerListView(this.mListViewTrack);
        // initHeader runs before reloadData because showSuggestions needs headerView and
        // chipsRecyclerView to exist when the loaded keywords arrive.
        initHeader();
        reloadData();
    }

    private void initHeader() {
        // Inflated without a parent; it is attached only when showSuggestions passes it to
        // ListSearchAdapter as a header, which happens only when there are chips.
        this.headerView = LayoutInflater.from(this.activity).inflate(R.layout.item_header_search, null);
        this.dividerView = this.headerView.findViewById(R.id.divider_history);
        this.chipsRecyclerView = this.headerView.findViewById(R.id.list_chips);
        this.historyTitleView = this.headerView.findViewById(R.id.tv_history);
        initChipsLayout();
    }

    private void initChipsLayout() {
        // Lays chips out horizontally with at most 6 per row, each left-aligned through
        // resolveChipGravity.
        ChipsLayoutManager layoutManager = ChipsLayoutManager.newBuilder(this.activity).setChildGravity(Gravity.TOP).setScrollingEnabled(true).setMaxViewsInRow(6).setGravityResolver(FragmentSearchRingtone::resolveChipGravity).setOrientation(ChipsLayoutManager.HORIZONTAL).setRowStrategy(2).withLastRow(true).build();
        this.chipsRecyclerView.setLayoutManager(layoutManager);
        // The same pixel offset is used for both the horizontal and the vertical gap between
        // chips.
        int spacing = this.activity.getResources().getDimensionPixelOffset(R.dimen.small_margin);
        this.chipsRecyclerView.addItemDecoration(new SpacingItemDecoration(spacing, spacing));
    }

    // Every chip gets the same gravity, whatever its position.
    private static int resolveChipGravity(int position) {
        return Gravity.LEFT;
    }

    @Override
    public void reloadData() {
        // The isLoading check keeps a reload from starting while another load is marked as in
        // progress; showLoading sets that flag and the history or search result clears it.
        if (this.activity != null && this.mListViewTrack != null && !isLoading()) {
            // The loading state is set on the UI thread before the task is queued, so a second
            // reloadData in the meantime is refused by isLoading.
            showLoading();
            AppExecutors.getInstance().backgroundExecutor().execute(this::loadHistoryInBackground);
        }
    }

    private void loadHistoryInBackground() {
        try {
            ArrayList<NamedItem> hotKeywords = null;
            // Offline, the network call is skipped. A null or failed response leaves hotKeywords
            // null, which showSuggestions treats as no chips.
            ApiResponse<NamedItem> response = NetworkUtils.isConnected(this.activity) ? RingtoneApi.getHotKeywords(this.activity) : null;
            if (response != null && response.isSuccess()) {
                hotKeywords = response.getData();
            }
            // Saved keywords are read from the stored cache first. If that gives null, they are
            // loaded into it once and read again. Key 17 is the same one addKeyword and
            // removeKeyword use in this class.
            ArrayList<NamedItem> savedKeywords = this.activity.appStorage.getSavedKeywords(17);
            if (savedKeywords == null) {
                this.activity.appStorage.loadSavedKeywords(this.activity, 17);
                savedKeywords = this.activity.appStorage.getSavedKeywords(17);
            }
            final ArrayList<NamedItem> history = savedKeywords;
            final ArrayList<NamedItem> chips = hotKeywords;
            // Both lists are passed to the UI thread because showHistory touches views.
            this.activity.runOnUiThread(() -> showHistory(history, chips));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHistory(ArrayList<NamedItem> history, ArrayList<NamedItem> chips) {
        // Clears the loading flag set by showLoading, so reloadData can start again.
        setLoading(false);
        showSuggestions(history, chips);
    }

    private void showLoading() {
        this.mTvNoKeywordResult.setVisibility(View.GONE);
        this.mListHistoryView.setVisibility(View.GONE);
        this.mLayoutSearchInfo.setVisibility(View.GONE);
        this.mListViewTrack.reset(true);
        this.mProgressBar.setVisibility(View.VISIBLE);
        setLoading(true);
    }

    /**
     * With non-null history, the history list gets an adapter, and the chip header is added on top
     * only when chips exist. The no-keyword text shows only when there are no chips and no
     * history. For example, no chips and 3 saved keywords give a plain history list with the text
     * left hidden. Any exception is caught, and updateEmptyViews still runs afterwards.
     */
    public void showSuggestions(ArrayList<NamedItem> history, ArrayList<NamedItem> chips) {
        if (this.destroyed) {
            return;
        }
        try {
            this.mProgressBar.setVisibility(View.GONE);
            // A null or empty chip list both count as no chips.
            boolean hasChips = chips != null && chips.size() > 0;
            this.chipItems = chips;
            this.historyItems = history;
            if (history != null) {
                if (hasChips) {
                    this.historyAdapter = new ListSearchAdapter(this.activity, history, this.headerView);
                } else {
                    this.historyAdapter = new ListSearchAdapter(this.activity, history);
                }
                this.mListHistoryView.setVisibility(View.VISIBLE);
                this.mListHistoryView.setAdapter(this.historyAdapter);
                // Deleting a history row removes it from storage on the background thread.
                this.historyAdapter.setListener(this::deleteHistoryItemAsync);
                this.historyAdapter.setOnItemClickListener(this::searchHistoryItem);
            }
            if (!hasChips && (history == null || history.size() == 0)) {
                this.mTvNoKeywordResult.setVisibility(View.VISIBLE);
            } else if (hasChips) {
                this.chipAdapter = new ChipSearchAdapter(this.activity, chips);
                this.chipsRecyclerView.setAdapter(this.chipAdapter);
                this.chipAdapter.setOnItemClickListener(this::searchChipItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateEmptyViews();
    }

    /**
     * The removal runs on the background executor, and refreshAll then runs on the UI thread to
     * redraw the history and the empty-state views.
     */
    private void deleteHistoryItemAsync(final NamedItem namedItem) {
        AppExecutors.getInstance().backgroundExecutor().execute(() -> deleteHistoryItem(namedItem));
    }

    private void deleteHistoryItem(NamedItem namedItem) {
        this.activity.appStorage.removeKeyword(17, namedItem);
        this.activity.runOnUiThread(this::refreshHistoryUi);
    }

    private void refreshHistoryUi() {
        refreshAll();
    }

    /**
     * History entries are already stored, so they are searched without saving. Chip keywords are
     * saved, which is why onSearchDone refreshes the history afterwards.
     */
    private void searchHistoryItem(NamedItem namedItem) {
        search(namedItem.getName(), false);
    }

    private void searchChipItem(NamedItem namedItem) {
        search(namedItem.getName(), true);
    }

    /**
     * Does nothing until initHeader has created the header. The history title and divider are
     * shown only when there is at least one history item.
     */
    private void updateEmptyViews() {
        if (this.historyTitleView == null) {
            return;
        }
        boolean hasHistory = this.historyItems != null && this.historyItems.size() > 0;
        this.historyTitleView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        this.dividerView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignored for a null or empty keyword or before initViews has set activity. It resets
     * isTrending so later pages come from the keyword search again. Unlike reloadData, it does not
     * check isLoading.
     */
    public void search(String keyword, boolean saveKeyword) {
        if (!TextUtils.isEmpty(keyword) && this.activity != null && this.mListViewTrack != null) {
            this.keyword = keyword;
            this.isTrending = false;
            showLoading();
            AppExecutors.getInstance().backgroundExecutor().execute(() -> doSearch(saveKeyword, keyword));
        }
    }

    /**
     * Runs on the background thread. The keyword is stored before the query, so the refreshAll in
     * onSearchDone shows it. Filtering runs only when online and the filter is enabled, and
     * replaces the list only when it leaves items. For example, 20 found and 12 kept shows 12 with
     * a backup of 20; 0 kept shows all 20 with no backup.
     */
    private void doSearch(boolean saveKeyword, String keyword) {
        if (saveKeyword) {
            this.activity.appStorage.addKeyword(17, new NamedItem(System.currentTimeMillis(), keyword, ""));
        }
        ArrayList<Ringtone> ringtones = queryRingtones();
        this.activity.appStorage.syncRingtoneStates(ringtones);
        ArrayList<Ringtone> backup = null;
        if (NetworkUtils.isConnected(this.activity) && this.activity.appStorage.isFilterEnabled()) {
            ArrayList<Ringtone> filtered = applyFilter(ringtones);
            if (filtered != null && filtered.size() > 0) {
                backup = ringtones;
                ringtones = filtered;
            }
        }
        final ArrayList<Ringtone> shown = ringtones;
        final ArrayList<Ringtone> unfiltered = backup;
        this.activity.runOnUiThread(() -> onSearchDone(shown, unfiltered, saveKeyword));
    }

    /**
     * Runs on the UI thread, clears the loading state, shows the results, and refreshes the
     * history only when a keyword was saved.
     */
    private void onSearchDone(ArrayList<Ringtone> ringtones, ArrayList<Ringtone> backup, boolean saveKeyword) {
        setLoading(false);
        updateEmptyViews();
        if (this.mProgressBar != null) {
            this.mProgressBar.setVisibility(View.GONE);
        }
        showResults(ringtones, backup);
        if (saveKeyword) {
            refreshAll();
        }
    }

    /**
     * An exception here returns null, which doSearch treats the same as an empty filter result, so
     * the unfiltered list is shown.
     */
    private ArrayList<Ringtone> applyFilter(ArrayList<Ringtone> ringtones) {
        try {
            return this.activity.appStorage.filterRingtones(this.activity, ringtones, 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Offline, returns null and leaves hasMorePages unchanged. Online, it requests items 0 to 19
     * for the keyword. If that page is empty, it requests the first 20 trending items sorted by
     * "rating". If the trending call fails, the empty search result is returned. An exception
     * returns whatever was assigned before it.
     */
    private ArrayList<Ringtone> queryRingtones() {
        ArrayList<Ringtone> ringtones = null;
        if (NetworkUtils.isConnected(this.activity)) {
            try {
                this.hasMorePages = true;
                ApiResponse<Ringtone> response = RingtoneApi.searchRingtones(this.activity, this.activity.getAuthTimestamp(), this.keyword, 0, 20);
                if (response != null && response.isSuccess()) {
                    ringtones = response.getData();
                    if ((ringtones != null ? ringtones.size() : 0) == 0) {
                        this.activity.logSelectContent("KeyWordNoResult", this.keyword + "_" + RingtoneApi.getCountry2());
                        long timestamp = this.activity.appStorage.getTrendingTimestamp();
                        ApiResponse<Ringtone> trendingResponse = RingtoneApi.getRingtonesByCategory(this.activity, this.activity.getAuthTimestamp(), 0, 20, timestamp, 1, "rating");
                        if (trendingResponse != null && trendingResponse.isSuccess()) {
                            ringtones = trendingResponse.getData();
                            this.isTrending = ringtones != null && ringtones.size() > 0;
                        }
                        DebugLog.log("DCM", "===========>search trending isTrendingSearch=" + this.isTrending);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ringtones;
    }

    /**
     * Uses the same source as the first page, chosen by isTrending, so pages after a trending
     * fallback stay trending. It returns null on a failed response or an exception.
     */
    private ArrayList<Ringtone> loadRingtonePage(int offset, int limit) {
        ApiResponse<Ringtone> response;
        ArrayList<Ringtone> ringtones = null;
        try {
            if (this.isTrending) {
                long timestamp = this.activity.appStorage.getTrendingTimestamp();
                response = RingtoneApi.getRingtonesByCategory(this.activity, this.activity.getAuthTimestamp(), offset, limit, timestamp, 1, "rating");
            } else {
                response = RingtoneApi.searchRingtones(this.activity, this.activity.getAuthTimestamp(), this.keyword, offset, limit);
            }
            if (response != null && response.isSuccess()) {
                ringtones = response.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ringtones;
    }

    /**
     * The adapter is detached before the old lists are cleared, so the list is never drawn from an
     * emptied list. Paging is allowed only when the first shown page is full: 20 rows allow more,
     * and 13 rows turn paging off. The check uses the shown list, so a filtered list of 12 also
     * turns paging off.
     */
    private void showResults(ArrayList<Ringtone> ringtones, final ArrayList<Ringtone> backup) {
        try {
            if (!this.destroyed && this.mListViewTrack != null) {
                this.mListViewTrack.setAdapter(null);
                if (this.results != null) {
                    releaseAdViews();
                    this.results.clear();
                    this.results = null;
                }
                if (this.backupResults != null) {
                    this.backupResults.clear();
                    this.backupResults = null;
                }
                this.results = ringtones;
                this.backupResults = backup;
                this.mLayoutSearchInfo.setVisibility(View.VISIBLE);
                if (ringtones != null && ringtones.size() > 0) {
                    if (this.isTrending) {
                        this.activity.showToast(R.string.info_showing_top_trending);
                    }
                    this.ringtoneAdapter = new IPRingtoneAdapter(this.activity, ringtones);
                    this.mListViewTrack.setAdapter(this.ringtoneAdapter);
                    // The detail screen and playback get the unfiltered backup when it is
                    // non-empty, so they use the full list rather than the filtered rows.
                    this.ringtoneAdapter.setOnItemClickListener(ringtone -> playFromList(backup, ringtones, ringtone));
                    this.ringtoneAdapter.setOnRingtoneClickListener(new IPRingtoneAdapter.OnRingtoneClickListener() {

                        @Override
                        public void onRingtonePlay(Ringtone ringtone) {
                            if (backup != null && backup.size() > 0) {
                                FragmentSearchRingtone.this.activity.playRingtone(backup, ringtone, true, false, true);
                            } else {
                                FragmentSearchRingtone.this.activity.playRingtone(ringtones, ringtone, true, false, true);
                            }
                        }

                        @Override
                        public void onRingtoneMenu(View view, Ringtone ringtone) {
                            FragmentSearchRingtone.this.activity.showOptionsDialog(view, ringtone);
                        }

                        @Override
                        public void onRingtoneFavorite(Ringtone ringtone, boolean favorite) {
                            FragmentSearchRingtone.this.activity.toggleFavorite(ringtone, favorite);
                        }
                    });
                    if (this.hasMorePages) {
                        if (ringtones.size() < 20) {
                            this.hasMorePages = false;
                            this.mListViewTrack.setAllowAddPage(false);
                        } else {
                            this.mListViewTrack.setAllowAddPage(true);
                        }
                    }
                }
                // Runs even when there are no results, so the empty or offline message replaces
                // the list.
                updateResultText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playFromList(ArrayList<Ringtone> backup, ArrayList<Ringtone> ringtones, Ringtone ringtone) {
        if (backup != null && backup.size() > 0) {
            this.activity.openRingtoneDetail(backup, ringtone);
        } else {
            this.activity.openRingtoneDetail(ringtones, ringtone);
        }
    }

    /**
     * Shows the no-data text only for an empty list and chooses the online or offline wording from
     * the connectivity at the time of the call.
     */
    private void updateResultText() {
        try {
            if (this.mTvResult != null && this.activity != null) {
                int size = this.results != null ? this.results.size() : 0;
                this.mTvResult.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
                this.mTvResult.setText(NetworkUtils.isConnected(this.activity) ? R.string.info_no_data_online : R.string.info_no_data_offline);
                this.mListViewTrack.setVisibility(size != 0 ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Destroys the results' native ad views, stopping after MAX_AD_VIEWS_RELEASED of them or at 20.
    private void releaseAdViews() {
        try {
            if (this.results != null) {
                int released = 0;
                for (Ringtone ringtone : this.results) {
                    // Only ringtones whose destroyAdView returns true count towards the limit.
                    if (ringtone.destroyAdView()) {
                        released++;
                    }
                    if (released != AppConstants.MAX_AD_VIEWS_RELEASED && released < 20) {
                        continue;
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Set first, so background tasks that finish during or after teardown see it and return
        // early.
        this.destroyed = true;
        try {
            this.mListViewTrack.setAdapter(null);
            if (this.results != null) {
                releaseAdViews();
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
        if (this.ringtoneAdapter != null) {
            this.ringtoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true to consume Back while a load is showing its progress bar. When results are
     * shown and the history is hidden, it brings the history back and hides the result area
     * instead of leaving. It returns false only when the history is already visible.
     */
    @Override
    public boolean handleBackPressed() {
        if (this.mProgressBar != null && this.mProgressBar.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (this.mListHistoryView != null && this.mListHistoryView.getVisibility() != View.VISIBLE) {
            this.mListHistoryView.setVisibility(View.VISIBLE);
            this.mLayoutSearchInfo.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * The no-keyword text is updated here only when there is no chip adapter and the history list
     * is visible, because with chips the screen is never treated as empty.
     */
    public void refreshAll() {
        try {
            if (this.historyAdapter != null) {
                this.historyAdapter.notifyDataSetChanged();
            }
            if (this.mTvNoKeywordResult != null && this.chipAdapter == null && this.mListHistoryView != null && this.mListHistoryView.getVisibility() == View.VISIBLE) {
                this.mTvNoKeywordResult.setVisibility(this.historyItems != null && this.historyItems.size() > 0 ? View.GONE : View.VISIBLE);
            }
            updateEmptyViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Offline, paging is turned off until a later search with a full first page allows it
        // again.
        if (!NetworkUtils.isConnected(this.activity)) {
            this.activity.showToast(R.string.info_lose_internet);
            hideFooter();
            this.mListViewTrack.setAllowAddPage(false);
            return;
        }
        AppExecutors.getInstance().backgroundExecutor().execute(this::loadMore);
    }

    /**
     * The offset is the count of ringtones already loaded, ad slots not counted: the backup's size
     * when there is one. For example, with 40 loaded it requests items 40 to 59. The backup grows here on the background thread, but only when it is non-empty.
     * results grows on the UI thread in appendPage.
     */
    private void loadMore() {
        final ArrayList<Ringtone> page = loadRingtonePage((this.backupResults != null && this.backupResults.size() > 0 ? this.backupResults : this.results).size(), 20);
        this.activity.appStorage.syncRingtoneStates(page);
        final int size = page != null ? page.size() : 0;
        if (!this.destroyed && size > 0) {
            ArrayList<Ringtone> backup = this.backupResults;
            if (backup != null && backup.size() > 0) {
                synchronized (backup) {
                    backup.addAll(page);
                }
            }
        }
        this.activity.runOnUiThread(() -> appendPage(size, page));
    }

    /**
     * Runs on the UI thread. The footer is hidden on every path. A full page of 20 keeps paging
     * on, while a shorter page, an empty page or a failed request turns it off. For example, a
     * page of 7 after 40 loaded leaves 47 rows and no further requests.
     */
    private void appendPage(int count, ArrayList<Ringtone> page) {
        try {
            hideFooter();
            if (!this.destroyed && count > 0 && this.results != null) {
                int size = page.size();
                synchronized (this.results) {
                    this.results.addAll(page);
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
        if (this.mFooterView != null) {
            this.mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFooter() {
        if (this.mFooterView != null) {
            this.mFooterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * updateLikedState gives the changed row's index. A negative index means no match, and
     * nothing is refreshed.
     */
    public void updateLikedState(long id, boolean liked) {
        // Does nothing until results hold at least one row. The row refresh is posted to the UI
        // thread.
        if (this.activity != null && this.results != null && this.results.size() > 0) {
            final int index = this.activity.appStorage.updateLikedState(this.results, id, liked);
            if (index >= 0) {
                this.activity.runOnUiThread(() -> refreshItem(index));
            }
        }
    }

    /**
     * Refreshes only the row at position by delegating to onLoadPage.
     */
    private void refreshItem(int position) {
        onLoadPage(position);
    }

    @Override
    public void onLoadPage(int position) {
        if (this.ringtoneAdapter != null) {
            this.ringtoneAdapter.notifyItemChanged(position);
        }
    }

    /**
     * With redrawAll, every row is redrawn. Otherwise only the row whose id matches is redrawn,
     * and nothing happens when findRingtoneIndex returns a negative index.
     */
    public void updateCurrentPlaying(long id, boolean redrawAll) {
        if (this.activity != null && this.results != null && this.results.size() > 0) {
            if (redrawAll) {
                notifyDataChanged();
            } else {
                int index = this.activity.appStorage.findRingtoneIndex(this.results, id);
                if (index >= 0) {
                    onLoadPage(index);
                }
            }
        }
    }

    /**
     * Updates only the stored flag in results and triggers no redraw; a later notify shows the
     * change.
     */
    public void updateStoredState(long id, boolean stored) {
        if (this.activity != null && this.results != null && this.results.size() > 0) {
            this.activity.appStorage.updateStoredState(this.results, id, stored);
        }
    }

    /**
     * Has an effect only after showResults has created an adapter. The position is passed to the
     * layout manager unchanged.
     */
    public void scrollListTo(int position) {
        try {
            if (this.ringtoneAdapter != null && this.mListViewTrack != null) {
                RecyclerView.LayoutManager layoutManager = this.mListViewTrack.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
