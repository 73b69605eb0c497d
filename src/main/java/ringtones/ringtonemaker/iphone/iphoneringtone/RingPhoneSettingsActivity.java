/*
 * Builds the settings screen as a list of rows added at run time. initAdsOrConnect sets the title
 * and version label and calls loadSettingItems. That method clears the list, shows a loading
 * indicator and measures the cache folder on a background executor, then goes back to the UI
 * thread to build six rows. Tapping a row runs its action; the clear actions do their storage work
 * in the background and then hide the loading indicator and show a message on the UI thread.
 * Clearing the cache reloads the whole list, so the cache row shows the new size and action.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActionCallback;
import unnamed.AppExecutors;
import unnamed.FileUtil;
import unnamed.NetworkUtils;
import unnamed.StorageUtil;

public class RingPhoneSettingsActivity extends RingPhoneFragmentActivity {

    @BindView(R.id.layout_settings)
    LinearLayout mLayoutSettings;

    @BindView(R.id.tv_version)
    TextView mTvVersion;

    /**
     * Holds the simple name of RingPhoneFragmentActivity, not of this class.
     */
    public static final String TAG2 = RingPhoneFragmentActivity.class.getSimpleName();

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // Android throws if requestFeature is called after content has been added, so this must
        // run before the layout is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initAdsOrConnect() {
        setupStatusBar(0, true);
        super.initAdsOrConnect();

        pendingScreen = "SettingScreen";
        setTitleRes(R.string.title_settings);
        // Fills the version format string with the version name from NetworkUtils.
        mTvVersion.setText(String.format(getString(R.string.format_version), NetworkUtils.getVersionName(this)));

        loadSettingItems();
    }

    private void loadSettingItems() {
        // The container lookup is optional and may be null; clearing it keeps a reload after a
        // cache delete from adding a second set of rows.
        if (mLayoutSettings != null) {
            mLayoutSettings.removeAllViews();
        }
        showLoading();
        // The recursive directory-size walk runs on the background executor so the UI thread is
        // not blocked.
        AppExecutors.getInstance().backgroundExecutor().execute(this::calculateCacheSize);
    }

    private void calculateCacheSize() {
        // If measuring throws, size stays null and totalSize stays 0. Later this hides the cache
        // row's info line and makes the row call showCacheEmpty.
        String size = null;
        long totalSize = 0L;
        try {
            String mFolder = appStorage.getCacheDir().getPath();
            totalSize = StorageUtil.getDirSize(mFolder);
            size = StorageUtil.formatSize(totalSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copies into effectively final locals so the lambda can capture them.
        String finalSize = size;
        long finalTotalSize = totalSize;
        // Row building touches views, so it goes back to the UI thread.
        runOnUiThread(() -> onCacheSizeLoaded(finalSize, finalTotalSize));
    }

    private void onCacheSizeLoaded(String size, long totalSize) {
        hideLoading();
        buildSettingItems(size, totalSize);
    }

    private void buildSettingItems(String size, long totalSize) {

        // One try covers every row, so an exception stops all the rows after it from being added.
        try {
            String title = getString(R.string.title_clear_history_setting);
            String info = getString(R.string.info_clear_history_setting);
            addSettingItem(title, info, this::clearHistory);

            title = getString(R.string.title_clear_favorite_setting);
            info = getString(R.string.info_clear_favorite_setting);
            addSettingItem(title, info, this::clearFavorites);

            title = getString(R.string.title_clear_cache_setting);
            info = null;
            if (!TextUtils.isEmpty(size)) {
                info = String.format(getString(R.string.format_cache_size), size);
            }
            // For example, an empty folder gives totalSize 0, so tapping the row shows the
            // empty-cache message and deletes nothing.
            if (totalSize > 0) {
                addSettingItem(title, info, this::clearCache);
            } else {
                addSettingItem(title, info, this::showCacheEmpty);
            }

            title = String.format(getString(R.string.format_title_clear_phone_setting), getString(R.string.app_name));
            info = String.format(getString(R.string.format_info_clear_phone_setting), getString(R.string.app_name));
            addSettingItem(title, info, this::clearAppDefaults);

            title = getString(R.string.title_privacy_policy);
            // An empty info string makes addSettingItem hide the row's second line.
            info = "";
            addSettingItem(title, info, this::openPrivacyPolicy);

            title = getString(R.string.title_term_service);
            info = "";
            addSettingItem(title, info, this::openTermsOfService);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCacheEmpty() {
        showMessage(R.string.info_cache_empty);
    }

    private void openPrivacyPolicy() {
        logSelectContent("SettingClick", "PrivacyPolicy");
        String title = getString(R.string.title_privacy_policy);
        String link = "http://app-legal.example/privacypolicy.html";
        showUrlPage(title, link);
    }

    private void openTermsOfService() {
        logSelectContent("SettingClick", "TermOfUse");
        String title = getString(R.string.title_term_service);
        String link = "http://app-legal.example/tos.html";
        showUrlPage(title, link);
    }

    private void clearHistory() {
        logSelectContent("SettingClick", "ClearHistory");
        showLoading();
        AppExecutors.getInstance().backgroundExecutor().execute(this::clearHistoryData);
    }

    private void clearHistoryData() {
        try {
            // Replaces the lists stored under both keys with empty lists.
            appStorage.saveList(8, new ArrayList<>());
            appStorage.saveList(17, new ArrayList<>());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs whether or not saving threw, so the loading indicator is hidden in either
        // case.
        runOnUiThread(this::onHistoryCleared);
    }

    private void onHistoryCleared() {
        hideLoading();
        showMessage(R.string.info_delete_success);
    }

    private void clearFavorites() {
        logSelectContent("SettingClick", "ClearFavorite");
        showLoading();
        AppExecutors.getInstance().backgroundExecutor().execute(this::clearFavoriteData);
    }

    private void clearFavoriteData() {
        try {
            appStorage.saveList(7, new ArrayList<>());
            // Refresh the stored lists after the favorites were emptied
            appStorage.refreshFavorites(appStorage.getList(8));
            // The same refresh is done for the list stored under key 4.
            appStorage.refreshFavorites(appStorage.getList(4));
        } catch (Exception e) {
            e.printStackTrace();
        }

        runOnUiThread(this::onFavoritesCleared);
    }

    private void onFavoritesCleared() {
        hideLoading();
        showMessage(R.string.info_delete_success);
    }

    private void clearCache() {
        logSelectContent("SettingClick", "ClearCache");
        showLoading();
        AppExecutors.getInstance().backgroundExecutor().execute(this::clearCacheData);
    }

    private void clearCacheData() {

        // Becomes true only if a cache folder exists and the recursive delete returns without
        // throwing.
        boolean result = false;
        try {
            File mFolder = appStorage.getCacheDir();
            if (mFolder != null) {
                FileUtil.deleteRecursively(mFolder.getAbsoluteFile());
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean finalResult = result;
        runOnUiThread(() -> onCacheCleared(finalResult));
    }

    /**
     * Rebuilds the list only after a deletion, so the cache row's size and tap action are worked
     * out again.
     */
    private void onCacheCleared(boolean deleted) {
        hideLoading();
        showMessage(R.string.info_delete_success);
        if (deleted) {
            loadSettingItems();
        }
    }

    private void clearAppDefaults() {
        logSelectContent("SettingClick", "ClearAppDefaults");
        try {
            // Drops any "always open with" choices made for this app
            getPackageManager().clearPackagePreferredActivities(getPackageName());
            showMessage(R.string.info_delete_success);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean navigateBack() {

        Intent intent = new Intent(RingPhoneSettingsActivity.this, RingPhoneMainActivity.class);
        startActivity(intent);
        finish();

        return true;
    }

    /**
     * Takes the callback as an argument so the row's click lambda can pass it along; the clicked
     * view is not used.
     */
    private static void onItemClicked(ActionCallback callback, View view) {
        callback.onAction();
    }

    private void addSettingItem(String title, String info, ActionCallback callback) {

        try {
            // The row is inflated with no parent, so the XML root's layout params are not applied;
            // the params are given to addView below instead.
            View view = LayoutInflater.from(this).inflate(R.layout.item_setting, null);
            TextView mTvItemName = view.findViewById(R.id.tv_setting_name);
            TextView mTvItemInfo = view.findViewById(R.id.tv_setting_info);

            mTvItemName.setText(title);
            if (!TextUtils.isEmpty(info)) {
                mTvItemInfo.setText(info);
            } else {
                mTvItemInfo.setVisibility(View.GONE);
            }

            // With a null callback the row's root gets no click listener.
            if (callback != null) {
                view.findViewById(R.id.layout_root).setOnClickListener(view1 -> onItemClicked(callback, view1));
            }


            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // If the container is null, the exception is caught below and this row is skipped.
            mLayoutSettings.addView(view, lps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
