/*
 * Fullscreen screen that lists other apps taken from a cache or from RingtoneApi; the list is
 * loaded on a background executor and handed back to the UI thread. The SearchCache is opened in
 * onCreate, read and rewritten by the background load, and closed in onDestroy, while the
 * destroyed flag guards UI callbacks that arrive after the activity is gone. Being offline at
 * start, an empty result or any error ends the screen through exitScreen, which releases
 * AppStorage. Tapping an item logs the click and opens its URL, or a store page built from its
 * package name.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;
import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.adapter.AppAdapter;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.CircularProgressBar;

import unnamed.ApiResponse;
import unnamed.AppExecutors;
import unnamed.AppItem;
import unnamed.AppStorage;
import unnamed.NetworkUtils;
import unnamed.RingtoneApi;
import unnamed.SearchCache;
import unnamed.StoreLauncher;

public class RingPhoneMoreAppsActivity extends RingPhoneFragmentActivity implements View.OnClickListener {

    /**
     * Opened under the cache directory in onCreate; entries count as valid while app-timestamp has
     * not expired.
     */
    private SearchCache appCache;

    /**
     * The list handed to the adapter, kept so onDestroy can release item ad views and clear it.
     */
    private ArrayList<AppItem> apps;

    private AppAdapter adapter;

    @BindView(R.id.list_apps)
    RecyclerView mListViewApps;

    @BindView(R.id.more_app_progress)
    CircularProgressBar mProgressBar;

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // Android requires requestFeature before any content is added, so this must run ahead of
        // the layout being set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupStatusBar(0, true);

        setTitleRes(R.string.title_more_apps);

        setupRecyclerView(mListViewApps, null);

        // Load app cache
        appCache = new SearchCache(this);
        File storageDir = appStorage.getCacheDir();
        // Without a cache directory the cache object still exists but is never opened.
        if (storageDir != null) appCache.open(storageDir, "ringtones_iphonex");

        loadApps();
    }

    /**
     * Loads the app list in the background, or leaves when offline
     */
    private void loadApps() {
        try {
            // Offline at start means no load is attempted and the screen closes right away.
            if (NetworkUtils.isConnected(this)) {
                mProgressBar.setVisibility(View.VISIBLE);

                AppExecutors.getInstance().backgroundExecutor().execute(this::loadAppsInBackground);
            } else {
                exitScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
            exitScreen();
        }
    }

    private void loadAppsInBackground() {
        // Example: online with an expired cache skips the first read and fetches from the api; on
        // a failed response it falls back to loadCachedApps, which repeats the same expiry test
        // and returns null, so the screen exits. Offline with an empty cache also ends with no
        // items, since no fetch is tried.
        ArrayList<AppItem> appItems = null;
        // Use the cache unless it has expired while online
        if (!NetworkUtils.isConnected(this) || (appCache != null && !appCache.isExpired("app-timestamp"))) {
            appItems = loadCachedApps();
        }
        boolean filterEnabled = AppStorage.getInstance().isFilterEnabled();
        // Fetch from api
        if (appItems == null || appItems.size() == 0) {
            if (NetworkUtils.isConnected(this)) {
                ApiResponse<AppItem> response = RingtoneApi.getMoreApps(this);
                if (response != null && response.isSuccess()) {
                    appItems = response.getData();
                    // Cache the app list and timestamp
                    cacheApps(response.getData());
                } else {
                    appItems = loadCachedApps();
                }
            }
        }

        final ArrayList<AppItem> newItems;
        // The cache stores the unfiltered list, so the filter is applied again on every load,
        // cached or fresh.
        if (filterEnabled) {
            newItems = AppStorage.getInstance().filterApps(this, appItems);
        } else {
            newItems = appItems;
        }
        // The filtered list is passed both as the list to check and as the list to show.
        runOnUiThread(() -> onAppsLoaded(newItems, newItems));
    }

    private void onAppsLoaded(ArrayList<AppItem> validApps, ArrayList<AppItem> apps) {
        // Quit if activity died
        if (destroyed) return;

        try {
            mProgressBar.setVisibility(View.INVISIBLE);

            if (validApps == null || validApps.size() == 0) {
                // Cant load app anyway
                exitScreen();
                return;
            }

            // Set adapter
            setupAdapter(apps);
        } catch (Exception e) {
            e.printStackTrace();

            exitScreen();
        }
    }

    private void setupAdapter(ArrayList<AppItem> appItems) {
        try {
            // Quit if activity died
            if (destroyed) return;

            // Stored before the size check, so onDestroy can clear whatever list reached this
            // point.
            apps = appItems;
            if (apps != null && apps.size() > 0) {
                adapter = new AppAdapter(this, appItems);
                adapter.setOnItemClickListener(this::onAppClicked);
                mListViewApps.setAdapter(adapter);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        exitScreen();
    }

    private void onAppClicked(AppItem appItem) {
        try {
            // Logs event
            logSelectContent("ClickMoreApps", appItem.getName());

            String url = appItem.getUrl();
            // Items without a URL fall back to the store details address, with the package name as
            // its id parameter.
            if (TextUtils.isEmpty(url)) {
                url = String.format("https://play.google.com/store/apps/details?id=%1$s", appItem.getPackageName());
            }

            if (!TextUtils.isEmpty(url)) {
                StoreLauncher.openUrl(this, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_apps;
    }

    @OnClick({R.id.btn_quit, R.id.btn_back})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Quit only releases AppStorage and finishes, while back explicitly starts the main
            // activity before finishing this one.
            case R.id.btn_quit:
                this.exitScreen();
                break;
            case R.id.btn_back:
                startActivity(new Intent(this, RingPhoneMainActivity.class));
                finish();
                break;
        }
    }

    @Override
    public boolean exitScreen() {
        // Releases the AppStorage instance before finishing; the result is always true.
        AppStorage.getInstance().release();

        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each cleanup step has its own try, so a failure while closing the cache does not skip
        // releasing the app list.
        try {
            if (appCache != null) {
                appCache.close();
                appCache = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (apps != null) {
                // Releasing stops at the first item whose destroyAdView() returns true. The list is
                // cleared either way.
                for (AppItem app : apps) {
                    if (app.destroyAdView()) {
                        break;
                    }
                }
                apps.clear();
                apps = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<AppItem> loadCachedApps() {
        try {
            // Offline, the cache is returned regardless of age; online, it is returned only while
            // app-timestamp has not expired. Any failure yields null.
            if (appCache != null && (!NetworkUtils.isConnected(this) || !appCache.isExpired("app-timestamp"))) {
                // Cache exists and valid
                return appCache.getAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void cacheApps(ArrayList<AppItem> apps) {
        try {
            // Null or empty lists never overwrite the cache, so an empty fetch keeps the old
            // entries.
            if (appCache != null && apps != null && apps.size() > 0) {
                // Now write data
                appCache.saveTimestamp("app-timestamp");
                appCache.clear();

                for (AppItem app : apps) {
                    appCache.addApp(app);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
