/*
 * Runs the app's home screen: a three-page tab pager, a stack of detail fragments shown in a
 * separate container, and a bottom-sheet mini player that expands into the drag-drop player
 * fragment. Setup happens in two stages. onCreate wires the app bar behavior, the tabs' look and
 * the player sheet, while initAdsOrConnect later builds the tab pages, opens the search cache and
 * shows the rate dialog, so the tab page fields stay null until then. User actions such as
 * favorites, history, downloads, deletion and ratings update storage, often on a background
 * executor, and then push the new state to the tab pages, the player fragment and every open
 * detail fragment. Playback goes through the PlaybackManager singleton and string player actions,
 * and the PlaybackListener callbacks keep the mini player, its seek bar and the lists in step.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.CategoryListFragment;
import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.CategoryRingtoneFragment;
import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.FragmentDragDrop;
import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.FragmentSearchRingtone;
import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.HistoryRingtoneFragment;
import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.MyCollectionFragment;
import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.MyRingtoneFragment;
import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.RingPhoneListFragment;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.behavior.FixAppBarLayoutBehavior;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.behavior.RPBottomSheetBehavior;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.CircularProgressBar;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.RPViewPager;
import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.PlaybackListener;
import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.PlaybackManager;

import unnamed.AppExecutors;
import unnamed.AppPreferences;
import unnamed.AppStorage;
import unnamed.CategoryItem;
import unnamed.DebugLog;
import unnamed.NetworkUtils;
import unnamed.OptionsDialog;
import unnamed.OptionsDialogBuilder;
import unnamed.PlaylistItem;
import unnamed.RingtoneApi;
import unnamed.SearchCache;
import unnamed.StoreLauncher;
import unnamed.ApiResponse;
import unnamed.NamedItem;
import unnamed.Ringtone;
import unnamed.SearchViewListener;
import unnamed.TabPageListener;
import unnamed.TabPagerAdapter;
import androidx.core.view.ViewCompat;

/**
 * Implements View.OnClickListener for the mini player's play and next buttons, and
 * PlaybackListener so that player state changes reach this screen.
 */
public class RingPhoneMainActivity extends RingPhoneFragmentActivity implements View.OnClickListener, PlaybackListener {
    @BindView(R.id.drag_drop_container)
    FrameLayout mLayoutDragDropContainer;
    @BindView(R.id.container)
    FrameLayout mLayoutContainer;

    @BindView(R.id.img_status_loading)
    CircularProgressBar mProgressLoadingMusic;
    @BindView(R.id.btn_small_play)
    ImageView mBtnSmallPlay;
    @BindView(R.id.btn_small_next)
    ImageView mBtnSmallNext;
    @BindView(R.id.layout_small_control)
    LinearLayout mLayoutSmallControl;
    @BindView(R.id.layout_total_drag_drop)
    View mLayoutTotalDragDrop;
    /**
     * Behavior of the whole player sheet. The cast in setupBottomSheet requires the layout to
     * attach an RPBottomSheetBehavior, and its swipe flag is switched as the sheet expands and
     * collapses.
     */
    private RPBottomSheetBehavior<View> bottomSheet;

    @BindView(R.id.tv_song)
    TextView mTvSmallSong;
    @BindView(R.id.tv_tag)
    TextView mTvTag;
    @BindView(R.id.small_seekbar)
    View mSmallSeekBar;

    /**
     * Height of the collapsed sheet: the big image size plus a tiny margin. showBottomSheet pads
     * the pager and the detail container by this amount so the mini player does not cover the last
     * rows of a list.
     */
    private int peekHeight;

    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.view_pager)
    RPViewPager mViewpager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    /**
     * Kept so that favorite, stored, playing and ad updates can reach the tab pages without a
     * fragment manager lookup. All three are null until setupTabs runs, and every use checks for
     * null.
     */
    private CategoryListFragment genreFragment;
    private HistoryRingtoneFragment topChartFragment;
    private MyRingtoneFragment myRingtoneFragment;

    /**
     * The expanded player, looked up by id in onCreate. Every use checks it for null.
     */
    private FragmentDragDrop dragDropFragment;

    /**
     * Tab pages in tab order. A page's index in this list is its tab position, which
     * onTabSelected, getCurrentScreenTag and scrollCurrentListTo rely on.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private TabPagerAdapter pagerAdapter;
    /**
     * Set once the menu is inflated. Until then setMenuItemVisible changes nothing.
     */
    private Menu optionsMenu;
    private OptionsDialog optionsDialog;
    /**
     * Taken from the launch intent and passed only to the top chart page's arguments.
     */
    private boolean alreadyLoaded;
    /**
     * Screen tag recorded when the sheet expands. On collapse, the list is scrolled to the playing
     * item only if the same screen is still showing, and then the tag is cleared.
     */
    private String pivotTag;

    /**
     * Created in initAdsOrConnect and closed in onDestroy. Every cache read and write checks it
     * for null first.
     */
    private SearchCache cacheManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_bar_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            // Defaults to false when the launch intent does not carry the extra.
            alreadyLoaded = launchIntent.getBooleanExtra("already_loaded", false);
        }

        // Records the first open time only while the stored value is 0, so later launches keep the
        // original time.
        if (AppPreferences.getFirstOpenTime(RingPhoneMainActivity.this) == 0) {
            AppPreferences.setFirstOpenTime(RingPhoneMainActivity.this, System.currentTimeMillis());
        }

        // The cast needs the app bar to sit directly in a CoordinatorLayout, and the bound views
        // must already be set when super.onCreate returns. The default app bar behavior is
        // replaced with FixAppBarLayoutBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        FixAppBarLayoutBehavior behavior = new FixAppBarLayoutBehavior();
        params.setBehavior(behavior);

        //tab_layout
        mTabLayout.setTabTextColors(getResources().getColor(R.color.tab_text_normal_color), getResources().getColor(R.color.tab_text_focus_color));
        // Fixed mode with fill gravity spreads the tabs evenly across the width instead of
        // scrolling them.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        ViewCompat.setElevation(mTabLayout, 0f);

        mViewpager.setPagingEnabled(true);

        setupToolbar(true);
        setupNavigation();

        setupBottomSheet();

        // Passes this activity, a PlaybackListener, to registerPlayerReceiver. The
        // onPlayingChanged, onLoading and onSeek callbacks below depend on this registration.
        registerPlayerReceiver(this);

        dragDropFragment = (FragmentDragDrop) getSupportFragmentManager().findFragmentById(R.id.fragment_listen_music);

        //prevent touch parent view
        View touchView = findViewById(R.id.img_touch);
        // Returning true consumes every touch on this view, so touches on it never fall through to
        // the views beneath.
        touchView.setOnTouchListener((v, event) -> true);
    }

    @Override
    public void initAdsOrConnect() {
        // Runs after the base class's own setup. Because the tabs are built here and not in
        // onCreate, the three tab page fields stay null until this call.
        super.initAdsOrConnect();
        setupHomeScreen();
        setupTabs();
        fetchRemoteConfig();
        preloadInterstitials();
        cacheManager = new SearchCache(RingPhoneMainActivity.this);
        File f = appStorage.getCacheDir();
        // The cache is opened under one of two keys, chosen by whether getAuthTimestamp is
        // positive, which keeps the two cases' cached data apart. With no cache directory, the
        // SearchCache object still exists but open is never called.
        if (f != null) {
            //nonAuth
            String key = "ringtones_iphonex";
            //auth
            if (getAuthTimestamp() > 0) {
                key = "auth_ringtones_iphonex";
            }
            cacheManager.open(f, key);
        }

        // Lets the player fragment refresh its background once the screen setup above is done.
        if (dragDropFragment != null) {
            dragDropFragment.refreshBackground();
        }
        //show rate dialog
        showRateDialog();
    }

    private void setupHomeScreen() {
        // Puts the toolbar back into its home state before the tabs are added.
        setNavigationMode(0);
        resetToolbar();
        setTitleRes(R.string.title_home_screen);
    }

    private void setupTabs() {
        // Falls back to findViewById if binding left a field null. If either view is still
        // missing, no tabs or pages are created and the tab fields stay null.
        if (mTabLayout == null) {
            mTabLayout = findViewById(R.id.tab_layout);
        }

        if (mViewpager == null) {
            mViewpager = findViewById(R.id.view_pager);
        }

        if (mTabLayout == null || mViewpager == null) {
            return;
        }

        // The tabs are added in the same order as the fragments below because tab positions and
        // list indexes are treated as the same thing.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.title_tab_top_chart));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.title_tab_discover));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.title_tab_my_ringtone));

        Bundle bundle = new Bundle();
        bundle.putInt("type", 5);
        bundle.putBoolean("is_tab", true);
        bundle.putBoolean("read_cache", true);
        bundle.putBoolean("allow_more", true);
        bundle.putBoolean("cache_when_no_data", true);
        // Only the top chart page takes already_loaded from the launch intent; the genre page
        // below always gets true.
        bundle.putBoolean("already_loaded", alreadyLoaded);
        bundle.putInt("max_page", 5);
        bundle.putInt("number_item_page", 20);

        Fragment fragment = Fragment.instantiate(RingPhoneMainActivity.this, HistoryRingtoneFragment.class.getName(), bundle);
        topChartFragment = (HistoryRingtoneFragment) fragment;
        fragments.add(fragment);

        bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putBoolean("is_tab", true);
        bundle.putBoolean("read_cache", true);
        bundle.putBoolean("cache_when_no_data", true);
        bundle.putBoolean("already_loaded", true);

        genreFragment = (CategoryListFragment) Fragment.instantiate(RingPhoneMainActivity.this, CategoryListFragment.class.getName(), bundle);
        fragments.add(genreFragment);

        bundle = new Bundle();
        bundle.putInt("type", 4);
        bundle.putBoolean("is_tab", true);
        bundle.putBoolean("offline_data", true);
        bundle.putBoolean("allow_refresh", false);
        bundle.putBoolean("allow_show_no_data", true);

        fragment = Fragment.instantiate(RingPhoneMainActivity.this, MyRingtoneFragment.class.getName(), bundle);
        myRingtoneFragment = (MyRingtoneFragment) fragment;
        fragments.add(fragment);

        // The connectivity check picks which page is flagged as default. Offline it is the my
        // ringtones page, and online it is the top chart page.
        if (!NetworkUtils.isConnected(RingPhoneMainActivity.this)) {
            myRingtoneFragment.setDefaultTab(true);
        } else {
            topChartFragment.setDefaultTab(true);
        }

        // The offscreen page limit equals the page count, three, so every page stays within reach
        // of the current one and remains created. The update fan-out methods depend on these same
        // instances.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        mViewpager.setAdapter(pagerAdapter);
        mViewpager.setOffscreenPageLimit(fragments.size());
        // TabLayoutOnPageChangeListener moves the tab indicator when the user swipes pages. The
        // tab listener below handles the other direction, from a tab tap to a page change.
        mViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideKeyboard();

                int position = tab.getPosition();
                // The filter menu item is shown only on the top chart page.
                setMenuItemVisible(R.id.action_filter, position == fragments.indexOf(topChartFragment));

                mAppBarLayout.setExpanded(true);
                mViewpager.setCurrentItem(position);
                // Every tab page must implement TabPageListener or this cast throws. onTabShown
                // tells the page it has become visible.
                TabPageListener fragChange = (TabPageListener) fragments.get(position);
                fragChange.onTabShown();

                if (position == fragments.indexOf(topChartFragment)) {
                    logSelectContent("GoToScreen", "TopChartScreen");
                } else if (position == fragments.indexOf(genreFragment)) {
                    logSelectContent("GoToScreen", "GenreScreen");
                } else if (position == fragments.indexOf(myRingtoneFragment)) {
                    logSelectContent("GoToScreen", "MyRingToneScreen");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The starting page is chosen by the same connectivity test used for the default tab:
        // offline it is the my ringtones page, otherwise page 0.
        if (!NetworkUtils.isConnected(RingPhoneMainActivity.this)) {
            mViewpager.setCurrentItem(fragments.indexOf(myRingtoneFragment));
        } else {
            mViewpager.setCurrentItem(0);
        }
    }

    private void setupBottomSheet() {
        // Consumes all touches on the fake touch view, the same way img_touch does in onCreate.
        View touchView = findViewById(R.id.img_fake_touch);
        touchView.setOnTouchListener((v, event) -> true);

        mTvSmallSong.setSelected(true);
        //make small song
        peekHeight = getResources().getDimensionPixelOffset(R.dimen.size_img_big) + getResources().getDimensionPixelOffset(R.dimen.tiny_margin);
        mLayoutSmallControl.setOnClickListener(this::onSmallControlClicked);

        // The cast requires the layout to declare an RPBottomSheetBehavior on the sheet view; a
        // plain BottomSheetBehavior would throw here.
        bottomSheet = (RPBottomSheetBehavior<View>) BottomSheetBehavior.from(mLayoutTotalDragDrop);
        bottomSheet.setPeekHeight(peekHeight);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // When the sheet expands, the app bar collapses, the mini row is swapped for the full
        // player and swiping is turned off. When it collapses, the reverse happens.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Set once per upward drag so the app bar is collapsed only once per drag. It is reset
            // when the sheet returns to collapsed.
            private boolean dragging;
            private float lastSlideOffset;

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                try {
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        setAppBarExpanded(false);
                        setMiniPlayerVisible(true);
                        setSheetSwipeEnabled(false);
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        dragging = false;
                        setAppBarExpanded(true);
                        setSheetSwipeEnabled(true);
                        setMiniPlayerVisible(false);
                        // When there is no audio session and playback has not finished, the
                        // collapsed sheet is hidden entirely instead of staying at its peek
                        // height.
                        if (!PlaybackManager.getInstance().hasAudioSession() && !PlaybackManager.getInstance().isFinished()) {
                            showBottomSheet(false);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                try {
                    // Upward movement is found by comparing with the previous offset. The first
                    // callback, with lastSlideOffset at 0, never counts. For example, offsets 0.2
                    // then 0.3 collapse the app bar and set dragging.
                    if (lastSlideOffset > 0.0f && slideOffset > lastSlideOffset && !dragging) {
                        setAppBarExpanded(false);
                        dragging = true;
                    }
                    lastSlideOffset = slideOffset;
                    mLayoutSmallControl.setVisibility(View.VISIBLE);
                    mLayoutDragDropContainer.setVisibility(View.VISIBLE);
                    // Cross-fades the two layers. At an offset of 0.25 the mini row is drawn at
                    // alpha 0.75 and the full player at 0.25.
                    mLayoutSmallControl.setAlpha(1.0f - slideOffset);
                    mLayoutDragDropContainer.setAlpha(slideOffset);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // The sheet starts hidden. updateSmallPlayer shows it once a ringtone is chosen.
        showBottomSheet(false);
    }

    private void onSmallControlClicked(View view) {
        //expand bottom sheet
        expandBottomSheet();
    }

    private void setMiniPlayerVisible(boolean visible) {
        // Passing true hides the mini row and shows the full player container. Passing false does
        // the opposite, but the container becomes INVISIBLE and so keeps its layout space.
        mLayoutSmallControl.setVisibility(visible ? View.GONE : View.VISIBLE);
        mLayoutDragDropContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setAppBarExpanded(boolean expanded) {
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(expanded);
        }
    }

    private void showBottomSheet(boolean show) {
        // A hide request is ignored while the sheet is expanded, so a stop event cannot remove the
        // open player. A show request always applies.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED && !show) {
            return;
        }
        mLayoutTotalDragDrop.setVisibility(show ? View.VISIBLE : View.GONE);
        // Padding the pager and the detail container by peekHeight keeps list content above the
        // mini player. Hiding the sheet sets the padding back to 0.
        mViewpager.setPadding(0, 0, 0, show ? peekHeight : 0);
        mLayoutContainer.setPadding(0, 0, 0, show ? peekHeight : 0);
        if (!show) {
            // Hiding also resets the state to collapsed, so the next show starts from the peek
            // height.
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void expandBottomSheet() {
        if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            // The pivot tag is captured only when the sheet is not already expanded, so repeated
            // calls cannot overwrite the screen the user expanded from.
            pivotTag = getCurrentScreenTag();
            DebugLog.log("DCM", "=======>mPivotTag=" + pivotTag);
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            setSheetSwipeEnabled(false);
        }
    }

    /**
     * Collapses the player sheet when it is expanded.
     *
     * @return true if the sheet was collapsed
     */
    public boolean collapseBottomSheet() {
        // After collapsing, the list behind the sheet is scrolled to the player's current
        // position. The position is -1 when there is no player fragment.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            setSheetSwipeEnabled(false);
            scrollCurrentListTo(dragDropFragment != null ? dragDropFragment.getCurrentPosition() : -1);
            return true;
        }
        return false;
    }

    public void setSheetSwipeEnabled(boolean enabled) {
        bottomSheet.setSwipeEnabled(enabled);
    }

    @Override
    public boolean handleBackPressed() {
        // Back is handled in this order: collapse the player sheet, let the base class consume it,
        // pop a detail fragment, and only then run the exit logic.
        if (collapseBottomSheet()) {
            return true;
        }
        if (super.handleBackPressed()) {
            return true;
        }
        if (popDetailFragments()) {
            // If detail fragments remain after the pop, the user stays in detail mode. Otherwise
            // the tabs come back, with the filter item visible only on the top chart page.
            if (detailFragments != null && detailFragments.size() > 0) {
                return true;
            }
            setMenuItemVisible(R.id.action_filter, mViewpager.getCurrentItem() == fragments.indexOf(topChartFragment));
            showDetailScreen(false);
            return true;
        } else {
            // The dialog shows only when the stored exit count is a multiple of 6 and the user has
            // not rated. For example, at a count of 12 the dialog shows and the count becomes 13.
            // The count is advanced only in this branch.
            if (AppPreferences.getExitCount(RingPhoneMainActivity.this) % 6 == 0 && !AppPreferences.isRated(RingPhoneMainActivity.this)) {
                AppPreferences.setExitCount(RingPhoneMainActivity.this, AppPreferences.getExitCount(RingPhoneMainActivity.this) + 1);
                showExitDialog();
            } else if (NetworkUtils.isConnected(RingPhoneMainActivity.this)) {
                // Online, leaving stops playback and sets active so that onDestroy keeps the temp
                // folder, then opens the more apps screen and finishes. Offline, returning false
                // leaves the back press unhandled.
                stopPlayback();
                active = true;
                Intent intent = new Intent(RingPhoneMainActivity.this, RingPhoneMoreAppsActivity.class);
                startActivity(intent);
                finish();
            } else {
                return false;
            }
        }
        return true;
    }

    public void showDetailScreen(boolean isShow) {
        // The detail container and the tab strip with its pager are always shown in turn, never
        // together.
        mLayoutContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);

        mTabLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mViewpager.setVisibility(isShow ? View.GONE : View.VISIBLE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(isShow);
        getSupportActionBar().setHomeButtonEnabled(isShow);

        // The home icon and logo are always off. Only detail mode turns on the up arrow, using
        // homeIndicator.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        if (isShow) {
            mAppBarLayout.setExpanded(true);
            getSupportActionBar().setHomeAsUpIndicator(homeIndicator);
        } else {
            setTitleRes(R.string.title_home_screen);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            // Stored so that setMenuItemVisible can reach the filter item later.
            this.optionsMenu = menu;
            setupSearchView(menu, R.id.action_search, new SearchViewListener() {
                @Override
                public void onQueryTextChange(String queryText) {
                }

                @Override
                public void onQueryTextSubmit(String queryText) {
                    // Empty submits are ignored. A non-empty query is saved under keyword list 17
                    // with the current time and then opens or updates the search screen.
                    if (!TextUtils.isEmpty(queryText)) {
                        logSelectContent("ClickSearchType", "manual");
                        appStorage.addKeyword(17, new NamedItem(System.currentTimeMillis(), queryText, ""));
                        openSearch(queryText, false);
                    }
                }

                @Override
                public void onSearchOpened() {
                    // Opening the search box shows an empty search screen, unless a search
                    // fragment already exists.
                    FragmentSearchRingtone f = (FragmentSearchRingtone) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_SEARCH");
                    if (f == null) {
                        openSearch(null, true);
                    }
                }

                @Override
                public void onSearchClosed() {
                }
            });
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // With an audio session, the player receives a STOP action. Without one, the manager is
        // released directly.
        if (PlaybackManager.getInstance().hasAudioSession()) {
            sendPlayerAction(".action.STOP");
        } else {
            PlaybackManager.getInstance().release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissOptionsDialog();

        // The cache is closed and the field cleared, so later cache calls that check for null
        // become no-ops.
        if (cacheManager != null) {
            cacheManager.close();
            cacheManager = null;
        }

        // active is set in this file only just before switching to the more apps screen. Any other
        // destroy clears the temp folder.
        if (!active) {
            AppStorage.getInstance().clearTempFolder();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                try {
                    // Opening settings also stops playback and finishes this activity. A failure
                    // here is only logged.
                    stopPlayback();
                    Intent intent = new Intent(RingPhoneMainActivity.this, RingPhoneSettingsActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_filter:
                showFilterOptions();
                break;
            case R.id.action_term_of_conditional:
                showUrlPage(getString(R.string.title_term_service), "http://ringtones.example/tos.html");
                break;
            case R.id.action_contact_us:
                logSelectContent("GoToScreen", "ContactUsScreen");
                StoreLauncher.sendEmail(RingPhoneMainActivity.this, "support@ringtones.example", "", "");
                break;
            case R.id.action_privacy_policy:
                showUrlPage(getString(R.string.title_privacy_policy), "http://ringtones.example/privacypolicy.html");
                break;
            case R.id.action_share:
                logSelectContent("GoToScreen", "TellAFriendScreen");
                // The share text combines the app name with a store link built from this app's
                // package name.
                String appUrl = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
                String shareString = String.format(getString(R.string.info_share_app), getString(R.string.app_name), appUrl);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.title_menu_share)));
                break;
            case R.id.action_rate_me:
                logSelectContent("GoToScreen", "RateMeScreen");
                String url = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
                StoreLauncher.openUrl(RingPhoneMainActivity.this, url);
                // Marking the app as rated turns off the exit dialog branch in handleBackPressed.
                AppPreferences.setRated(RingPhoneMainActivity.this, true);
                break;
        }
        // Every item, whether handled above or not, is also passed to the base class, and its
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void showFilterOptions() {
        // The presence of the my music detail fragment decides which sort dialog opens: music sort
        // when it exists, ringtone sort otherwise.
        CategoryRingtoneFragment f = (CategoryRingtoneFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_MY_MUSIC");
        if (f == null) {
            logSelectContent("GoToScreen", "FilterScreen");
            showRingtoneSortDialog();
        } else {
            logSelectContent("GoToScreen", "FilterMusicScreen");
            showMusicSortDialog();
        }
    }

    private void showMusicSortDialog() {
        // The stored music sort index preselects its row in the dialog.
        int selectedIndex = AppPreferences.getMusicSort(RingPhoneMainActivity.this);

        MaterialDialog.Builder builder = createDialogBuilder(R.string.title_filter, R.string.title_cancel, 0);
        builder.items(R.array.array_sort_musics);
        builder.cancelable(true);
        // alwaysCallSingleChoiceCallback makes the dialog call back on every tap, so a choice
        // takes effect at once without a confirm button.
        builder.alwaysCallSingleChoiceCallback();
        builder.itemsCallbackSingleChoice(selectedIndex, (dialog, itemView, which, text) -> onMusicSortSelected(dialog, itemView, which, text));
        builder.build().show();
    }

    private boolean onMusicSortSelected(MaterialDialog view, View itemView, int which, CharSequence text) {
        try {
            CategoryRingtoneFragment f = (CategoryRingtoneFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_MY_MUSIC");
            if (f != null) {
                // Unlike the ringtone sort, the music sort is applied again even when the same row
                // is tapped.
                f.sortMusic(which);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.dismiss();
        logSelectContent("FilterByMusic", String.valueOf(which));
        return true;
    }

    private void showRingtoneSortDialog() {
        CategoryRingtoneFragment f = (CategoryRingtoneFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_GENRE");
        // Whether a genre detail is open decides which stored sort is read here and which one is
        // written in onSortSelected.
        boolean isGenre = f != null;

        String sort = isGenre ? AppPreferences.getGenreSort(RingPhoneMainActivity.this) : AppPreferences.getRingtoneSort(RingPhoneMainActivity.this);
        // Maps the stored sort name to a row: "most_popular" gives 1, "newest" gives 2, and any
        // other value, including "rating", gives 0.
        int selected = sort.equalsIgnoreCase("most_popular") ? 1 : sort.equalsIgnoreCase("newest") ? 2 : 0;
        MaterialDialog.Builder builder = createDialogBuilder(R.string.title_filter, R.string.title_cancel, 0);
        builder.items(R.array.arrays_filter);
        builder.cancelable(true);
        builder.alwaysCallSingleChoiceCallback();
        // The old sort and isGenre are fixed when the dialog is built, so the change test in
        // onSortSelected compares against the value at that moment.
        builder.itemsCallbackSingleChoice(selected, (dialog, itemView, which, text) -> onSortSelected(sort, isGenre, dialog, itemView, which, text));
        builder.build().show();
    }

    private boolean onSortSelected(String sort, boolean isGenre, MaterialDialog view, View itemView, int which, CharSequence text) {
        String sortName = null;
        boolean isChanged = false;
        // A row index outside 0 to 2 leaves sortName null and isChanged false, so nothing is saved
        // or reloaded, but the dialog is still dismissed.
        if (which == 0) {
            isChanged = !sort.equalsIgnoreCase("rating");
            sortName = "rating";
            if (!isGenre) {
                AppPreferences.setRingtoneSort(RingPhoneMainActivity.this, "rating");
            } else {
                AppPreferences.setGenreSort(RingPhoneMainActivity.this, "rating");
            }
        } else if (which == 1) {
            isChanged = !sort.equalsIgnoreCase("most_popular");
            sortName = "most_popular";
            if (!isGenre) {
                AppPreferences.setRingtoneSort(RingPhoneMainActivity.this, "most_popular");
            } else {
                AppPreferences.setGenreSort(RingPhoneMainActivity.this, "most_popular");
            }
        } else if (which == 2) {
            isChanged = !sort.equalsIgnoreCase("newest");
            sortName = "newest";
            if (!isGenre) {
                AppPreferences.setRingtoneSort(RingPhoneMainActivity.this, "newest");
            } else {
                AppPreferences.setGenreSort(RingPhoneMainActivity.this, "newest");
            }
        }

        view.dismiss();

        // Only a real change reloads the list. For example, with a previous sort of "newest",
        // picking row 1 saves "most_popular", logs it and calls applySort. Picking row 2 only
        // dismisses the dialog.
        if (isChanged) {
            logSelectContent("FilterBy", sortName);
            applySort();
        }
        return true;
    }

    private void applySort() {
        // An open genre detail takes precedence. The top chart page is reloaded only when no genre
        // detail exists.
        CategoryRingtoneFragment f = (CategoryRingtoneFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_GENRE");
        if (f != null) {
            f.reload(false, true);
        } else if (topChartFragment != null) {
            topChartFragment.reload(false, true);
        }
    }

    public void openGenre(final CategoryItem item) {
        try {
            if (NetworkUtils.isConnected(RingPhoneMainActivity.this)) {
                // The counter is saved before the check and only while online. With a frequency of
                // 3, openings 1 and 2 go straight to the detail, and opening 3 shows an
                // interstitial first.
                long switchCount = AppPreferences.getGenreOpenCount(RingPhoneMainActivity.this) + 1;
                AppPreferences.setGenreOpenCount(RingPhoneMainActivity.this, switchCount);
                long swAds = appStorage.getGenreAdsFrequency();
                // an interstitial is shown on every swAds-th opening
                if (swAds > 0 && switchCount % swAds == 0) {
                    // The interstitial's callback opens the detail, so the return here prevents a
                    // second, direct open. Offline, or after an exception, the detail opens
                    // directly.
                    showInterstitialAd(2, () -> openGenreDirect(item));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showGenreDetail(item);
    }

    private void openGenreDirect(final CategoryItem item) {
        showGenreDetail(item);
    }

    public void showGenreDetail(CategoryItem item) {
        if (item == null) {
            return;
        }

        logSelectContent("Genres", item.getName());
        logSelectContent("GoToScreen", "DetailGenreScreen");

        // The filter item appears only for items whose getTop value is 0.
        setMenuItemVisible(R.id.action_filter, item.getTop() == 0);

        setTitleText(item.getName());
        showDetailScreen(true);

        Bundle bundle = new Bundle();
        bundle.putInt("type", 10);
        bundle.putBoolean("allow_refresh", true);
        bundle.putBoolean("read_cache", true);
        bundle.putBoolean("allow_more", true);
        bundle.putInt("number_item_page", 20);
        bundle.putInt("max_page", 20);
        bundle.putLong("&cat_id=", item.getId());
        bundle.putInt("isTop", item.getTop());
        // The tag lets showFilterOptions, showRingtoneSortDialog and applySort find this fragment
        // later through the fragment manager.
        addDetailFragment("TAG_FRAGMENT_DETAIL_GENRE", R.id.container, CategoryRingtoneFragment.class.getName(), 0, bundle);
    }

    private void openSearch(String searchKey, boolean isShow) {
        if (!TextUtils.isEmpty(searchKey)) {
            // Search keywords are logged together with RingtoneApi's country value.
            logSelectContent("SearchKeyWord1", searchKey + "_" + RingtoneApi.getCountry2());
        }
        // A null or empty key with isShow false does nothing. An existing search fragment is
        // reused with the new key. Otherwise the detail stack is popped first, so the search
        // screen replaces it.
        if (!TextUtils.isEmpty(searchKey) || isShow) {
            hideKeyboard();
            FragmentSearchRingtone f = (FragmentSearchRingtone) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_SEARCH");
            if (f != null) {
                f.search(searchKey, true);
            } else {
                popDetailFragments();
                setTitleRes(R.string.title_search);
                showDetailScreen(true);

                setMenuItemVisible(R.id.action_filter, false);
                Bundle bundle = new Bundle();
                addDetailFragment("TAG_FRAGMENT_DETAIL_SEARCH", R.id.container, FragmentSearchRingtone.class.getName(), 0, bundle);
                logSelectContent("GoToScreen", "SearchScreen");
            }
        }
    }

    public void showMyList(int fragmentType) {
        String tag = null;
        // Only types 7, 8 and 18 set a title, log entry and tag.
        if (fragmentType == 7) {
            setTitleRes(R.string.title_my_favorite);
            logSelectContent("GoToScreen", "FavoriteScreen");
            tag = "TAG_FRAGMENT_DETAIL_FAVORITE";
        } else if (fragmentType == 8) {
            setTitleRes(R.string.title_history);
            logSelectContent("GoToScreen", "RecentSelectScreen");
            tag = "TAG_FRAGMENT_DETAIL_HISTORY";
        } else if (fragmentType == 18) {
            setTitleRes(R.string.title_my_music);
            logSelectContent("GoToScreen", "MyMusicScreen");
            tag = "TAG_FRAGMENT_DETAIL_MY_MUSIC";
        }

        showDetailScreen(true);

        setMenuItemVisible(R.id.action_filter, fragmentType == 18);
        boolean isMyMusic = fragmentType == 18;

        Bundle bundle = new Bundle();
        bundle.putInt("type", fragmentType);
        // The my music list, type 18, turns off more paging. Every other type reads the cache and
        // offline data instead.
        if (isMyMusic) {
            bundle.putBoolean("allow_more", false);
        } else {
            bundle.putBoolean("read_cache", true);
            bundle.putBoolean("offline_data", true);
        }
        bundle.putBoolean("allow_refresh", false);
        addDetailFragment(tag, R.id.container, CategoryRingtoneFragment.class.getName(), 0, bundle);
    }

    public void openCollection(final PlaylistItem playlistItem) {
        try {
            if (NetworkUtils.isConnected(RingPhoneMainActivity.this)) {
                // Uses the same interstitial gating as openGenre, with its own saved counter and
                // frequency.
                long switchCount = AppPreferences.getCollectionOpenCount(RingPhoneMainActivity.this) + 1;
                AppPreferences.setCollectionOpenCount(RingPhoneMainActivity.this, switchCount);
                long swAds = appStorage.getCollectionAdsFrequency();
                // an interstitial is shown on every swAds-th opening
                if (swAds > 0 && switchCount % swAds == 0) {
                    showInterstitialAd(2, () -> openCollectionDirect(playlistItem));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showCollectionDetail(playlistItem);
    }

    private void openCollectionDirect(final PlaylistItem playlistItem) {
        showCollectionDetail(playlistItem);
    }

    public void showCollectionDetail(PlaylistItem playlistItem) {
        if (playlistItem == null) {
            return;
        }

        // The current playlist is stored before the fragment is created, so the fragment can read
        // it.
        appStorage.setCurrentPlaylist(playlistItem);

        String title = playlistItem.getName();
        setTitleText(title);
        showDetailScreen(true);

        setMenuItemVisible(R.id.action_filter, false);
        logSelectContent("GoToScreen", "DetailCollectionScreen");
        logSelectContent("ShowCollection", title);

        Bundle bundle = new Bundle();
        bundle.putInt("type", 15);
        bundle.putBoolean("read_cache", true);
        bundle.putBoolean("offline_data", true);
        bundle.putBoolean("allow_refresh", false);

        // When a detail fragment is already open, its tag is handed to addDetailFragment in place
        // of 0.
        String concatTag = getLastDetailTag();

        if (TextUtils.isEmpty(concatTag)) {
            addDetailFragment("TAG_FRAGMENT_DETAIL_COLLECTION", R.id.container, CategoryRingtoneFragment.class.getName(), 0, bundle);
        } else {
            addDetailFragment("TAG_FRAGMENT_DETAIL_COLLECTION", R.id.container, CategoryRingtoneFragment.class.getName(), concatTag, bundle);
        }
    }

    public void showMyCollections() {
        setTitleRes(R.string.title_my_collection);
        showDetailScreen(true);
        setMenuItemVisible(R.id.action_filter, false);
        logSelectContent("GoToScreen", "MyCollectionScreen");
        Bundle bundle = new Bundle();
        bundle.putInt("type", 13);
        bundle.putBoolean("read_cache", true);
        bundle.putBoolean("offline_data", true);
        bundle.putBoolean("allow_show_no_data", true);
        bundle.putBoolean("allow_refresh", false);
        addDetailFragment("TAG_FRAGMENT_MY_COLLECTION", R.id.container, MyCollectionFragment.class.getName(), 0, bundle);
    }

    private void setMenuItemVisible(int itemId, boolean visible) {
        if (optionsMenu != null) {
            // The item must exist in the menu, since findItem's result is used without a null
            // check.
            MenuItem menuSearch = optionsMenu.findItem(itemId);
            menuSearch.setVisible(visible);
        }
    }

    public void toggleFavorite(final Ringtone ringtone, final boolean isAdd) {
        if (ringtone == null) {
            return;
        }
        try {
            // The storage update runs on the background executor. Any exception thrown while
            // submitting the task is only logged.
            AppExecutors.getInstance().backgroundExecutor().execute(() -> updateFavorite(isAdd, ringtone));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFavorite(boolean isAdd, final Ringtone ringtone) {
        if (!isAdd) {
            // Removal updates the ringtone and the lists only when storage reports that something
            // was actually removed.
            boolean removed = appStorage.removeRingtone(7, ringtone);
            if (removed) {
                ringtone.setLiked(false);
                onFavoriteChanged(ringtone.getId(), false);
            }
        } else {
            // Storage gets a copy marked liked, separate from the caller's object. The original is
            // then also marked so the list showing it updates.
            Ringtone r = ringtone.copy();
            r.setLiked(true);
            appStorage.addRingtone(7, r);
            ringtone.setLiked(true);
            logSelectContentVariant("Favorite", ringtone.getId(), ringtone.getName());
            onFavoriteChanged(ringtone.getId(), true);
        }
    }

    public void setHistoryAsync(final Ringtone ringtone, final boolean added) {
        if (ringtone == null) {
            return;
        }
        try {
            AppExecutors.getInstance().backgroundExecutor().execute(() -> updateHistory(added, ringtone));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateHistory(boolean added, final Ringtone ringtone) {
        if (!added) {
            // Unlike adding, removal refreshes the history views only when storage reports that
            // something was removed.
            boolean removed = appStorage.removeRingtone(8, ringtone);
            if (removed) {
                refreshHistoryUi();
            }
        } else {
            appStorage.addRingtone(8, ringtone.copy());
            refreshHistoryUi();
        }
    }

    private void refreshHistoryUi() {
        // updateHistory runs on the executor, so the fragment refresh is posted to the UI thread.
        runOnUiThread(this::refreshHistoryFragments);
    }

    private void refreshHistoryFragments() {
        if (myRingtoneFragment != null) {
            myRingtoneFragment.updateHistoryCount();
        }
        CategoryRingtoneFragment f = (CategoryRingtoneFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_HISTORY");
        if (f != null) {
            f.refresh();
        }
    }

    /**
     * Updates the favorite state of a ringtone in all lists.
     *
     * @param currentFavoriteId
     * @param isAdded
     */
    private void onFavoriteChanged(long currentFavoriteId, boolean isAdded) {
        // Called from updateFavorite on the executor thread. Only the favorite list refresh below
        // is posted to the UI thread, while the updateLikedState calls run on the calling thread.
        if (topChartFragment != null) {
            topChartFragment.updateLikedState(currentFavoriteId, isAdded);
        }

        if (myRingtoneFragment != null) {
            myRingtoneFragment.updateLikedState(currentFavoriteId, isAdded);
            myRingtoneFragment.updateFavoriteCount();
        }

        if (dragDropFragment != null) {
            dragDropFragment.updateLikedState(currentFavoriteId, isAdded);
        }

        // The favorite list's membership has changed, so it is reloaded in full. Every other open
        // list only updates the liked flag of the matching id.
        if (detailFragments != null && detailFragments.size() > 0) {
            for (Fragment detailFragment : detailFragments) {
                if (detailFragment instanceof CategoryRingtoneFragment) {
                    String tag = detailFragment.getTag();
                    if (tag != null && tag.equalsIgnoreCase("TAG_FRAGMENT_DETAIL_FAVORITE")) {
                        //Added, removed completed for now => reload list
                        runOnUiThread(() -> refreshFavoriteFragment(detailFragment));
                    } else {
                        ((CategoryRingtoneFragment) detailFragment).updateLikedState(currentFavoriteId, isAdded);
                    }
                } else if (detailFragment instanceof FragmentSearchRingtone) {
                    ((FragmentSearchRingtone) detailFragment).updateLikedState(currentFavoriteId, isAdded);
                }
            }
        }
    }

    private static void refreshFavoriteFragment(Fragment detailFragment) {
        // The caller passes only fragments already checked to be CategoryRingtoneFragment, so this
        // cast holds.
        CategoryRingtoneFragment f = ((CategoryRingtoneFragment) detailFragment);
        f.refresh();
    }

    /**
     * Updates the playing state of the current song in all lists.
     */
    public void updateCurrentPlaying(boolean isPlaying) {
        // With no current song, id 0 is sent to every list along with the flag.
        Ringtone currentSong = PlaybackManager.getInstance().getCurrentSong();
        long currentId = 0;
        if (currentSong != null) {
            currentId = currentSong.getId();
        }

        if (topChartFragment != null) {
            topChartFragment.updateCurrentPlaying(currentId, isPlaying);
        }
        if (myRingtoneFragment != null) {
            myRingtoneFragment.updateCurrentPlaying(currentId, isPlaying);
        }

        if (detailFragments != null && detailFragments.size() > 0) {
            for (Fragment detailFragment : detailFragments) {
                if (detailFragment instanceof CategoryRingtoneFragment) {
                    ((CategoryRingtoneFragment) detailFragment).updateCurrentPlaying(currentId, isPlaying);
                } else if (detailFragment instanceof FragmentSearchRingtone) {
                    ((FragmentSearchRingtone) detailFragment).updateCurrentPlaying(currentId, isPlaying);
                }
            }
        }
    }

    /**
     * This method use to open ringtone detail
     */
    public void openRingtoneDetail(final ArrayList<Ringtone> mRingtones, final Ringtone ringtone) {
        // Both log entries are written on every call, including calls that end in an interstitial.
        logSelectContentVariant("ViewDetailRingtone", ringtone.getId(), ringtone.getName());
        logSelectContent("GoToScreen", "DetailRingtoneScreen");
        try {
            if (NetworkUtils.isConnected(RingPhoneMainActivity.this)) {
                // Uses the same interstitial gating as openGenre, with the detail counter and
                // frequency.
                long switchCount = AppPreferences.getDetailOpenCount(RingPhoneMainActivity.this) + 1;
                AppPreferences.setDetailOpenCount(RingPhoneMainActivity.this, switchCount);
                long swAds = appStorage.getDetailAdsFrequency();
                // an interstitial is shown on every swAds-th opening
                if (swAds > 0 && switchCount % swAds == 0) {
                    showInterstitialAd(2, () -> openRingtoneDetailDirect(mRingtones, ringtone));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the player using the given list as the playlist, starts playback now and adds the
        // ringtone to history.
        playRingtone(mRingtones, ringtone, true, true, true);
    }

    private void openRingtoneDetailDirect(final ArrayList mRingtones, final Ringtone ringtone) {
        playRingtone(mRingtones, ringtone, true, true, true);
    }

    public String getCurrentScreenTag() {
        try {
            // Returns the topmost detail fragment's tag, or else the current tab index as a
            // string. For example, tab 1 gives "1". It returns null when there is no pager, no tab
            // pages, or an exception occurs.
            if (detailFragments != null && detailFragments.size() > 0) {
                return detailFragments.get(detailFragments.size() - 1).getTag();
            } else {
                int currentTab = -1;
                if (mViewpager != null) {
                    currentTab = mViewpager.getCurrentItem();
                }
                if (currentTab >= 0 && fragments != null && fragments.size() > 0) {
                    return String.valueOf(currentTab);
                } else {
                    return null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void scrollCurrentListTo(int position) {
        try {
            String currentTag = getCurrentScreenTag();
            DebugLog.log(TAG, "==============>currentTag=" + currentTag + "==>mPivotTag=" + pivotTag);
            // Scrolls only when the screen visible now matches, ignoring case, the one recorded
            // when the sheet was expanded. This avoids scrolling a list the user did not come
            // from.
            if (!TextUtils.isEmpty(pivotTag) && pivotTag.equalsIgnoreCase(currentTag)) {
                if (!TextUtils.isEmpty(currentTag)) {
                    // A digits-only tag is read as a tab index, the form getCurrentScreenTag
                    // gives for tab pages. A detail fragment whose tag is only digits would
                    // therefore be taken for a tab. Any other tag is looked up in the fragment
                    // manager.
                    if (TextUtils.isDigitsOnly(currentTag)) {
                        int current = Integer.parseInt(currentTag);
                        if (current >= 0 && current < fragments.size()) {
                            Fragment mainFragment = fragments.get(current);
                            // The genre list tab is never scrolled. Every other tab page is cast
                            // to RingPhoneListFragment.
                            if (!(mainFragment instanceof CategoryListFragment)) {
                                ((RingPhoneListFragment) mainFragment).scrollToPosition(position);
                            }
                        }
                    } else {
                        Fragment f = getSupportFragmentManager().findFragmentByTag(currentTag);
                        if (f != null) {
                            if (f instanceof RingPhoneListFragment) {
                                ((RingPhoneListFragment) f).scrollToPosition(position);
                            } else if (f instanceof FragmentSearchRingtone) {
                                ((FragmentSearchRingtone) f).scrollListTo(position);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The pivot is cleared whatever happened above, so each expand allows at most one scroll
        // on collapse.
        pivotTag = null;
    }

    public void playRingtone(ArrayList<Ringtone> mRingtones, Ringtone ringtone, boolean usePlaylist, boolean playNow, boolean addToHistory) {
        String sourcePath = (ringtone != null ? ringtone.resolvePath(RingPhoneMainActivity.this, false) : null);
        // Offline with no local path, a request that does not play now stops any session and shows
        // a toast. When playNow is true, execution continues even offline without a path.
        if (!NetworkUtils.isConnected(RingPhoneMainActivity.this) && TextUtils.isEmpty(sourcePath) && !playNow) {
            if (PlaybackManager.getInstance().hasAudioSession()) {
                sendPlayerAction(".action.STOP");
            }
            showToast(R.string.info_connect_to_play);
            return;
        }
        // The mini player is updated and shown before the list is checked, so a null or empty list
        // still shows the song, but nothing further happens.
        updateSmallPlayer(ringtone);

        if (mRingtones == null || mRingtones.size() <= 0) {
            return;
        }

        if (usePlaylist) {
            ArrayList<Ringtone> currentRingtones = PlaybackManager.getInstance().getPlaylist();
            // If the playlist is unchanged, the player fragment only moves to the ringtone's
            // index. indexOf gives -1 when the ringtone is not in the list.
            if (currentRingtones != null && appStorage.isSamePlaylist(currentRingtones, mRingtones)) {
                if (dragDropFragment != null) {
                    dragDropFragment.updateInformationAt(mRingtones.indexOf(ringtone));
                }
            } else {
                // ArrayList.clone gives shallow copies. The manager and the player fragment each
                // get their own list, separate from the caller's, while sharing the Ringtone
                // objects.
                ArrayList<Ringtone> mRingtonesCopy = (ArrayList<Ringtone>) mRingtones.clone();
                appStorage.syncRingtoneStates(mRingtonesCopy);
                PlaybackManager.getInstance().setPlaylist(mRingtonesCopy);

                if (dragDropFragment != null) {
                    dragDropFragment.setPlaylist((ArrayList<Ringtone>) mRingtonesCopy.clone(), mRingtones.indexOf(ringtone));
                }
            }
        } else if (dragDropFragment != null) {
            dragDropFragment.updateInformationAt(mRingtones.indexOf(ringtone));
        }

        if (addToHistory) {
            // History is added asynchronously through setHistoryAsync, which ignores a null
            // ringtone.
            setHistoryAsync(ringtone, true);
        }

        //play now
        if (playNow) {
            // Playing now collapses the app bar and opens the full player.
            setAppBarExpanded(false);
            setMiniPlayerVisible(true);
            expandBottomSheet();

            // Without an audio session the song is only selected and the method returns. No PLAY
            // action is sent and startPlayback is skipped.
            if (!PlaybackManager.getInstance().hasAudioSession()) {
                PlaybackManager.getInstance().selectSong(ringtone);
                return;
            }
        }
        // Reached when playNow is false, or when playNow is true and an audio session exists.
        startPlayback(ringtone);
    }

    public void startPlayback(Ringtone ringtone) {
        Ringtone current = PlaybackManager.getInstance().getCurrentSong();
        // A different ringtone, or no current one, selects the new ringtone and sends PLAY only if
        // selectSong succeeds.
        boolean isSong = (current != null && current.equals(ringtone));
        if (!isSong) {
            //change Ringtone
            if (PlaybackManager.getInstance().selectSong(ringtone)) {
                logSelectContentVariant("PlayRingTone", ringtone.getId(), ringtone.getName());
                sendPlayerAction(".action.PLAY");
            }
        } else {
            try {
                // For the same ringtone with a live media player, only the play icon is synced and
                // playback is not restarted. With no media player, the ringtone is selected again
                // and PLAY is sent.
                if (PlaybackManager.getInstance().getMediaPlayer() != null) {
                    int resPlay = PlaybackManager.getInstance().isPlaying() ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp;
                    mBtnSmallPlay.setImageResource(resPlay);
                } else {
                    mBtnSmallPlay.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                    if (PlaybackManager.getInstance().selectSong(ringtone)) {
                        logSelectContentVariant("PlayRingTone", ringtone.getId(), ringtone.getName());
                        sendPlayerAction(".action.PLAY");
                    }
                }
            } catch (Exception ex) {
                // On any failure, the icon is reset to play and the player is told to stop.
                ex.printStackTrace();
                mBtnSmallPlay.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                sendPlayerAction(".action.STOP");
            }
        }
    }

    @OnClick({R.id.btn_small_play, R.id.btn_small_next})
    @Override
    public void onClick(View v) {
        Ringtone current = PlaybackManager.getInstance().getCurrentSong();
        switch (v.getId()) {
            case R.id.btn_small_play:
                // Sends a toggle action to the player. The log entry is written only when there is
                // a current song.
                sendPlayerAction(".action.TOGGLE_PLAYBACK");
                if (current != null) {
                    logSelectContentVariant("MusicControl", "PlayInHome", current.getName());
                }
                break;
            // Sends NEXT with a value of 1. As with play, the log entry needs a current song.
            case R.id.btn_small_next:
                //next command
                sendPlayerActionWithValue(".action.NEXT", 1);
                if (current != null) {
                    logSelectContentVariant("MusicControl", "NextInHome", current.getName());
                }
                break;
        }
    }

    private void updateSmallPlayer(Ringtone ringtone) {
        if (ringtone != null) {
            // A null ringtone leaves both the sheet and the labels unchanged.
            showBottomSheet(true);

            // The name is parsed as HTML, so entities and markup in it are rendered rather than
            // shown raw.
            mTvSmallSong.setText(Html.fromHtml(ringtone.getName()));
            String artist = ringtone.getTag();
            if (!TextUtils.isEmpty(artist)) {
                // The tag "<unknown>", in any case, is shown as the localized unknown label. An
                // empty or null tag shows the app name instead.
                if (artist.equalsIgnoreCase("<unknown>")) {
                    mTvTag.setText(R.string.title_unknown);
                } else {
                    mTvTag.setText(artist);
                }
            } else {
                mTvTag.setText(R.string.app_name);
            }
        }
    }

    private void setLoading(boolean loading) {
        // While loading, the play and next buttons are hidden but keep their space, and the
        // spinner shows. The player fragment gets the same flag.
        mBtnSmallPlay.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        mBtnSmallNext.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        mProgressLoadingMusic.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (dragDropFragment != null) {
            dragDropFragment.setLoading(loading);
        }
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        // The icon comes from the manager's isPlaying, not from the argument. The argument is
        // passed only to the player fragment.
        int resPlay = PlaybackManager.getInstance().isPlaying() ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp;
        mBtnSmallPlay.setImageResource(resPlay);
        updateCurrentPlaying(false);
        if (dragDropFragment != null) {
            dragDropFragment.setPlayingState(playing);
        }
    }

    @Override
    public void onPlaybackStopped() {
        // Hides the sheet. showBottomSheet ignores this while the sheet is expanded.
        showBottomSheet(false);

        int resPlay = PlaybackManager.getInstance().isPlaying() ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp;
        mBtnSmallPlay.setImageResource(resPlay);
        updateCurrentPlaying(true);
        if (dragDropFragment != null) {
            dragDropFragment.resetPlayButton();
        }
    }

    @Override
    public void onLoadingStarted() {
        setLoading(true);
        // A new load resets the seek bar to 0 and shows the manager's current song in the mini
        // player.
        setSeekProgress(0);
        updateCurrentPlaying(true);
        updateSmallPlayer(PlaybackManager.getInstance().getCurrentSong());
    }

    @Override
    public void onLoadingFinished() {
        setLoading(false);
        setSeekProgress(0);
    }

    @Override
    public void onSeek(int current) {
        if (dragDropFragment != null) {
            //update progress
            dragDropFragment.updateProgress((long) current);
        }

        // A value of -100 fills the small seek bar, because drawable levels run from 0 to 10000.
        // Other values only reach the player fragment.
        if (current == -100) {
            setSeekProgress(10000);
        }
    }

    public void showOptionsDialog(View anchor, final Ringtone ringtone) {
        // The shorter overloads pass no playlist and mark the ringtone as coming from neither the
        // favorites nor the history screen.
        showOptionsDialog(anchor, ringtone, null, false, false);
    }

    public void showOptionsDialog(View anchor, final Ringtone ringtone, PlaylistItem playlistItem) {
        showOptionsDialog(anchor, ringtone, playlistItem, false, false);
    }

    public void showOptionsDialog(View anchor, final Ringtone ringtone, PlaylistItem playlistItem, boolean isFromFavorite, boolean isFromHistory) {
        // The ringtone's URL is looked up among downloaded files. A non-empty path means it is
        // downloaded.
        String s = appStorage.findDownloadedPath(ringtone.getUrl());
        boolean isDownloaded = !TextUtils.isEmpty(s);
        // Counts as stored when it is downloaded or flagged stored. In both cases the download
        // item is left out.
        boolean isStore = isDownloaded || ringtone.isStored();

        OptionsDialogBuilder builder = new OptionsDialogBuilder(RingPhoneMainActivity.this, R.style.AppTheme_BottomSheetDialog)
                .setMode(0).setAppBarLayout(mAppBarLayout).expandOnStart(true)
                .setAccentColor(getResources().getColor(R.color.colorAccent))
                .addTitleItem(R.string.title_options).addDividerItem()
                .setItemClickListener(item -> onOptionMenuItem(ringtone, playlistItem, item));

        if (isFromHistory) {
            builder.addItem(R.id.action_remove_history, R.string.title_remove_history_song, getDrawableCompat(R.drawable.ic_remove_from_queue_24dp));
        }

        if (!isStore) {
            builder.addItem(R.id.action_download, R.string.title_download, getDrawableCompat(R.drawable.ic_file_download_24dp));
        }

        // Inside a collection the item offers removal from that collection; anywhere else it
        // offers adding to one.
        if (playlistItem != null) {
            builder.addItem(R.id.action_remove_collection, R.string.title_delete_to_collection, getDrawableCompat(R.drawable.ic_remove_from_queue_24dp));
        } else {
            //add to playlist
            builder.addItem(R.id.action_to_collection, R.string.title_add_to_collection, getDrawableCompat(R.drawable.ic_add_to_queue_24dp));
        }

        builder.addItemWithIconRes(R.id.action_set_ringtone, R.string.title_set_as_ringtone, R.drawable.ic_ringtone_24dp);
        builder.addItemWithIconRes(R.id.action_set_notification, R.string.title_set_as_noti, R.drawable.ic_notification_24dp);
        builder.addItemWithIconRes(R.id.action_set_alarm, R.string.title_set_as_alarm_sound, R.drawable.ic_alarm_sound_24dp);
        builder.addItemWithIconRes(R.id.action_set_contact, R.string.title_set_as_contact_ringtone, R.drawable.ic_ringtone_contact_24dp);
        // oldPath is read before setLocalPath below, so the cut rule sees the ringtone's previous
        // path. With no path, or one containing "phone_ringtones", cut is always offered.
        // Otherwise cut needs getTimestamp to be at most 360000.
        String oldPath = ringtone.getLocalPath();
        if (TextUtils.isEmpty(oldPath) || oldPath.contains("phone_ringtones")) {
            builder.addItemWithIconRes(R.id.action_cut_ringtone, R.string.title_cut, R.drawable.ic_cut_24dp);
        } else {
            boolean allowCut = (ringtone.getTimestamp() <= 360000L);
            if (allowCut) {
                builder.addItemWithIconRes(R.id.action_cut_ringtone, R.string.title_cut, R.drawable.ic_cut_24dp);
            }
        }

        builder.addItemWithIconRes(R.id.action_share, R.string.title_share, R.drawable.ic_share_24dp);

        if (!TextUtils.isEmpty(s)) {
            // A found download path is written onto the ringtone, and a delete item is added.
            ringtone.setLocalPath(s);
            builder.addItem(R.id.action_delete_song, R.string.title_delete, getDrawableCompat(R.drawable.ic_delete_24dp));
        }

        optionsDialog = builder.createDialog();
        // Cancelling clears the dialog reference through dismissOptionsDialog.
        optionsDialog.setOnCancelListener(dialog -> onDownloadDialogDismissed(dialog));
        optionsDialog.show();
    }

    private void onOptionMenuItem(Ringtone ringtone, PlaylistItem playlistItem, MenuItem item) {
        // The tapped item's id is used as the action in performRingtoneAction.
        performRingtoneAction(ringtone, playlistItem, item.getItemId());
    }

    private void onDownloadDialogDismissed(DialogInterface dialog) {
        dismissOptionsDialog();
    }

    private void dismissOptionsDialog() {
        try {
            if (optionsDialog != null) {
                optionsDialog.dismiss();
                // Cleared after dismissal, so later calls, including the one in onDestroy, do
                // nothing.
                optionsDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void downloadThenSet(final Ringtone ringtone, final int setType) {
        // setType must be one of the action ids handled by performRingtoneAction. Any other value
        // matches no case and does nothing.
        performRingtoneAction(ringtone, null, setType);
    }

    public void performRingtoneAction(final Ringtone ringtone, PlaylistItem playlistItem, int action) {
        // Any open options dialog is dismissed first, even when the ringtone is null.
        dismissOptionsDialog();
        if (ringtone == null) {
            return;
        }

        switch (action) {
            case R.id.action_download:
                logSelectContentVariant("ActionRingtone", "DownloadRingtone", ringtone.getName());
                logSelectContentVariant("SelectRingtone", ringtone.getId(), ringtone.getName());
                downloadRingtone(ringtone, () -> showDownloadSuccess());
                break;
            case R.id.action_set_ringtone:
                // Each set-as item passes its own fixed type code to setRingtoneAs.
                setRingtoneAs(ringtone, 1);
                break;
            case R.id.action_set_notification:
                setRingtoneAs(ringtone, 2);
                break;

            case R.id.action_set_alarm:
                setRingtoneAs(ringtone, 4);
                break;

            case R.id.action_set_contact:
                setRingtoneAs(ringtone, 12);
                break;
            case R.id.action_to_collection:
                logSelectContentVariant("ActionRingtone", "AddToCollection", ringtone.getName());
                // After the picker adds the ringtone, the collection count is refreshed on the UI
                // thread.
                showCollectionPicker(ringtone, () -> onAddedToCollection());
                break;

            case R.id.action_share:
                logSelectContentVariant("ActionRingtone", "SelectShare", ringtone.getName());
                shareRingtone(ringtone);
                break;

            case R.id.action_cut_ringtone:
                cutRingtone(ringtone);
                break;

            case R.id.action_delete_song:
                logSelectContentVariant("ActionRingtone", "DeleteSong", ringtone.getName());
                logSelectContentVariant("DeleteSong", ringtone.getId(), ringtone.getName());
                // Deletion starts only after the user confirms in the dialog.
                showConfirmDialog(R.string.title_confirm, getString(R.string.info_delete_ringtone), R.string.title_delete, R.string.title_cancel, () -> deleteRingtone(ringtone));
                break;

            case R.id.action_remove_collection:
                logSelectContentVariant("ActionRingtone", "RemoveFromCollection", ringtone.getName());
                // Once removal completes, the open collection views and counts are refreshed on
                // the UI thread.
                appStorage.removeFromCollection(ringtone, playlistItem, () -> onCollectionRemoved());
                break;

            case R.id.action_remove_history:
                // Removes the ringtone from history asynchronously. The history views refresh only
                // if it was actually removed.
                setHistoryAsync(ringtone, false);
                break;
        }
    }

    private void showDownloadSuccess() {
        showMessage(R.string.info_download_successfully);
    }

    private void deleteRingtone(final Ringtone ru) {
        // The file deletion runs on the background executor. Its completion callback marks the
        // ringtone as not stored and then updates the UI.
        AppExecutors.getInstance().backgroundExecutor().execute(() -> deleteAfterConfirm(ru));
    }

    private void deleteAfterConfirm(Ringtone ru) {
        appStorage.deleteRingtoneFile(ru, () -> removeFromLists(ru));
    }

    private void removeFromLists(Ringtone ru) {
        // The stored flag is cleared in every list first, and the toast and list refresh are then
        // posted to the UI thread.
        updateStoredState(ru.getId(), false);
        runOnUiThread(() -> onRingtoneDeleted(ru));
    }

    private void onRingtoneDeleted(Ringtone ru) {
        showToast(R.string.info_delete_success);
        String oldPath = ru.getLocalPath();
        //delete from my storage list
        if (oldPath != null && !oldPath.contains("phone_ringtones")) {
            RingPhoneListFragment ringPhoneListFragment = (RingPhoneListFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_MY_MUSIC");
            if (ringPhoneListFragment != null) {
                ringPhoneListFragment.refresh();
            }
        } else {
            if (myRingtoneFragment != null) {
                myRingtoneFragment.refresh();
                myRingtoneFragment.updateHistoryCount();
                myRingtoneFragment.updateFavoriteCount();
            }
        }

        if (PlaybackManager.getInstance().hasAudioSession()) {
            // If the deleted ringtone is playing, a null or "phone_ringtones" path skips to the
            // next song. Any other path stops playback.
            if (PlaybackManager.getInstance().isCurrentSong(ru.getId())) {
                if (oldPath == null || oldPath.contains("phone_ringtones")) {
                    //next command
                    sendPlayerActionWithValue(".action.NEXT", 1);
                } else {
                    sendPlayerAction(".action.STOP");
                }
            }
        }
    }

    private void onAddedToCollection() {
        runOnUiThread(this::refreshAfterCollectionAdd);
    }

    private void refreshAfterCollectionAdd() {
        // Adding to a collection only changes the collection count on the my ringtones tab.
        refreshMyRingtones();
    }

    private void onCollectionRemoved() {
        runOnUiThread(this::refreshCollectionFragments);
    }

    private void refreshCollectionFragments() {
        // Refreshes whichever collection screens are open, then the collection count.
        CategoryRingtoneFragment mainFragment = (CategoryRingtoneFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_COLLECTION");
        if (mainFragment != null) {
            mainFragment.refresh();
        }

        MyCollectionFragment myCollectionFragment = (MyCollectionFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MY_COLLECTION");
        if (myCollectionFragment != null) {
            myCollectionFragment.refresh();
        }
        refreshMyRingtones();
    }

    public void showRateDialog(final Ringtone ru) {
        View view = LayoutInflater.from(RingPhoneMainActivity.this).inflate(R.layout.dialog_add_review, null);
        //show rate
        MaterialRatingBar ratingBar = view.findViewById(R.id.dialog_rate_ratingBar);
        TextView tvStatus = view.findViewById(R.id.tv_info_status_rate);

        String[] titleRating = getResources().getStringArray(R.array.arrays_rate_string);
        // The label follows the bar's value through updateRatingText. The bar starts at the
        // ringtone's current rating.
        ratingBar.setOnRatingChangeListener((mts, rating) -> updateRatingText(tvStatus, titleRating, mts, rating));
        ratingBar.setRating(ru.getRated());

        MaterialDialog.Builder builder = createDialogBuilder(R.string.title_rate_this_ringtone, R.string.title_submit, R.string.title_cancel);
        builder.titleGravity(GravityEnum.CENTER);
        builder.buttonsGravity(GravityEnum.CENTER);
        builder.customView(view, false);
        builder.cancelable(true);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog materialDialog) {
                super.onPositive(materialDialog);
                // Submitting while offline only shows an alert and sends nothing.
                if (!NetworkUtils.isConnected(RingPhoneMainActivity.this)) {
                    showAlert(R.string.info_lose_internet);
                    return;
                }
                final float rate = ratingBar.getRating();
                final float lastRate = ru.getRated();
                // && binds tighter than ||, so a rating is sent when it is positive and changed,
                // or when a previous rating is cleared to 0. For example, last 3 and new 3 sends
                // nothing, while last 3 and new 0 sends it.
                if (rate > 0 && rate != lastRate || lastRate > 0 && rate == 0) {
                    logSelectContentVariant("RateRingTone", ru.getId() + "_" + ru.getName(), String.valueOf(rate));
                    try {
                        showProgressDialog(R.string.info_loading);
                        // The progress dialog stays open until onRatingSubmitted hides it on the
                        // UI thread.
                        AppExecutors.getInstance().backgroundExecutor().execute(() -> submitRating(ru, rate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            private void submitRating(final Ringtone ru, final float rate) {
                String mUUID = NetworkUtils.getDeviceId(RingPhoneMainActivity.this);
                // The network call runs on the executor thread and its response is handed back to
                // the UI thread.
                ApiResponse response = RingtoneApi.addRateRingtone(RingPhoneMainActivity.this, getAuthTimestamp(), mUUID, ru.getId(), rate);
                runOnUiThread(() -> onRatingSubmitted(response, ru, rate));
            }

            private void onRatingSubmitted(ApiResponse response, Ringtone ru, float rate) {
                hideProgressDialog();

                // A null response is treated as a server error. An unsuccessful response shows the
                // server message, or the generic error text when the message is empty.
                if (response == null) {
                    showToast(R.string.info_server_error);
                    return;
                }

                if (response.isSuccess()) {
                    showToast(R.string.info_submit_success);
                    // The stored rating is truncated to an int, so a rating of 4.5 is saved as 4.
                    ru.setRated((int) rate);
                } else {
                    String m = response.getMessage();
                    if (TextUtils.isEmpty(m)) {
                        m = getString(R.string.info_server_error);
                    }
                    showErrorMessage(m);
                }
            }
        });
        MaterialDialog materialDialog = builder.build();
        materialDialog.show();
    }

    private static void updateRatingText(TextView tvStatus, String[] titleRating, MaterialRatingBar ratingBar, float rating) {
        // Maps a rating to a label index by subtracting one and clamping to 0 through 4, so the
        // array needs at least five entries. For example, 3.5 gives index 2, 0 gives 0, and 6
        // gives 4.
        int count = (int) rating;
        count = count - 1;
        if (count < 0) {
            count = 0;
        }
        if (count >= 5) {
            count = 4;
        }
        tvStatus.setText(titleRating[count]);
    }

    @Override
    public void onRingtoneStored(long ringtoneId) {
        // A finished download marks the ringtone stored in every list and then refreshes the my
        // ringtones tab.
        updateStoredState(ringtoneId, true);
        if (myRingtoneFragment != null) {
            myRingtoneFragment.refresh();
        }
    }

    public void updateStoredState(long ringtoneId, boolean stored) {
        if (topChartFragment != null) {
            topChartFragment.updateStoredState(ringtoneId, stored);
        }

        // The my ringtones tab is updated only when stored is true.
        if (myRingtoneFragment != null && stored) {
            myRingtoneFragment.updateStoredState(ringtoneId, stored);
        }
        if (dragDropFragment != null) {
            dragDropFragment.updateStoredState(ringtoneId, stored);
        }

        // Every open detail list of a supported type gets the new stored flag as well.
        if (detailFragments != null && detailFragments.size() > 0) {
            for (Fragment detailFragment : detailFragments) {
                if (detailFragment instanceof CategoryRingtoneFragment) {
                    ((CategoryRingtoneFragment) detailFragment).updateStoredState(ringtoneId, stored);
                } else if (detailFragment instanceof FragmentSearchRingtone) {
                    ((FragmentSearchRingtone) detailFragment).updateStoredState(ringtoneId, stored);
                }
            }
        }
    }

    @Override
    public void onAdsReady() {
        super.onAdsReady();
        // When ads become ready, interstitials are preloaded again.
        preloadInterstitials();
        if (fragments != null && fragments.size() > 0) {
            int tabIndex = -1;
            if (mViewpager != null) {
                tabIndex = mViewpager.getCurrentItem();
            }
            boolean hasDetail = (detailFragments != null && detailFragments.size() > 0);
            // Every tab page must be a RingPhoneListFragment. With a detail open, all tab ads are
            // hidden. Otherwise each page shows ads, and the second argument is true only for the
            // current tab.
            for (Fragment fragment : fragments) {
                if (hasDetail) {
                    ((RingPhoneListFragment) fragment).setAdsVisible(false);
                } else {
                    ((RingPhoneListFragment) fragment).showAds(true, (fragments.indexOf(fragment) == tabIndex));
                }
            }
        }
    }

    public ArrayList<Ringtone> loadRingtones(long genreId, String tag, boolean isGenre, int offset, int limit) {
        ArrayList<Ringtone> savedRus = null;
        try {
            if (cacheManager != null) {
                // The timestamp key joins the id and the tag. For example, genre 12 with tag
                // "newest" gives "12_newest", the same key cacheRingtones writes.
                String timeTag = String.valueOf(genreId) + "_" + tag;
                // The cache is used when offline or when its timestamp has not expired. Otherwise
                // null is returned and the caller must load from the network.
                if (!NetworkUtils.isConnected(RingPhoneMainActivity.this) || !cacheManager.isExpired(timeTag)) {
                    ArrayList<Ringtone> rus = cacheManager.loadTracks(genreId, tag, isGenre, offset, limit);
                    appStorage.syncRingtoneStates(rus);
                    savedRus = rus;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedRus;
    }

    public ArrayList<CategoryItem> loadCachedCategories() {
        ArrayList<CategoryItem> categories = null;
        try {
            if (cacheManager != null) {
                // Uses the same "category1-timestamp" key that cacheGenres writes. It returns null
                // when online with an expired cache.
                if (!NetworkUtils.isConnected(RingPhoneMainActivity.this) || !cacheManager.isExpired("category1-timestamp")) {
                    categories = cacheManager.loadCategories();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    public void cacheRingtones(ArrayList<Ringtone> rus, int offset, long catId, String tag) {
        try {
            String timeTag = String.valueOf(catId) + "_" + tag;
            if (cacheManager != null && rus != null && rus.size() > 0) {
                // Only the first page, at offset 0, clears an expired cache and starts a new
                // timestamp. Later pages are added to what is stored.
                if (offset == 0 && cacheManager.isExpired(timeTag)) {
                    cacheManager.clearTracks(catId, tag);
                    cacheManager.saveTimestamp(timeTag);
                }
                for (Ringtone ru : rus) {
                    // Positions continue from the offset. For example, offset 20 with three
                    // ringtones gives top indexes 21, 22 and 23.
                    ru.setTopIndex(++offset);
                    ru.setGenreId(catId);
                    ru.setKindRate(tag);
                    cacheManager.insertRingtone(ru);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cacheGenres(ArrayList<CategoryItem> ps) {
        try {
            if (cacheManager != null && ps != null && ps.size() > 0) {
                int offset = 0;
                // Each save replaces all cached categories and numbers them from 1. For example,
                // three categories get ids 1, 2 and 3.
                cacheManager.saveTimestamp("category1-timestamp");
                cacheManager.clearCategories();
                for (CategoryItem p : ps) {
                    p.setCategoryId(++offset);
                    cacheManager.insertCategory(p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void countListen(final Ringtone ru) {
        try {
            // The checked flag is set at most once per Ringtone object, and it is set even when
            // the listen is not reported.
            if (ru != null && !ru.isChecked() && NetworkUtils.isConnected(RingPhoneMainActivity.this)) {
                ru.setChecked(true);
                // A listen is reported only for ringtones that are not stored, and only when the
                // remote flag allowCountListen is on.
                if (!ru.isStored() && getRemoteBoolean("allowCountListen")) {
                    AppExecutors.getInstance().backgroundExecutor().execute(() -> reportListen(ru));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportListen(Ringtone ru) {
        // Runs on the executor, and the call's result is not used.
        RingtoneApi.updateListenCount(RingPhoneMainActivity.this, getAuthTimestamp(), ru.getId());
    }

    public void setSeekProgress(int currentSeek) {
        try {
            if (mSmallSeekBar != null) {
                Drawable drawable = mSmallSeekBar.getBackground();
                if (drawable != null) {
                    // The seek bar's background drawable shows progress by level, from 0 for empty
                    // to 10000 for full.
                    drawable.setLevel(currentSeek);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void refreshMyRingtones() {
        if (myRingtoneFragment != null) {
            // Refreshes only the collection count on the my ringtones tab, not its list.
            myRingtoneFragment.updateCollectionCount();
        }
    }
}
