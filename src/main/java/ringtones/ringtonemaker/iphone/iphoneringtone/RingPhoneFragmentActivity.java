/*
 * Base screen of the app that subclasses build on: onCreate sets up the layout and views and
 * onPostCreate starts ads, and the subclasses call the helpers. Detail screens are kept as a stack
 * of fragments with a parallel stack of titles, and back pops them only if a subclass asks for it.
 * Player commands go to RingPhoneMusicService as intents, and the service's broadcasts come back
 * through one receiver to a PlaybackListener. Ringtone actions (set as, cut, share) all first need
 * a local file and download it when missing, then re-enter themselves. Collections are read from
 * and saved to appStorage list 13.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.PlaybackListener;
import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.RingPhoneMusicService;

import unnamed.ActionCallback;
import unnamed.AppConstants;
import unnamed.AppExecutors;
import unnamed.AppPreferences;
import unnamed.AppStorage;
import unnamed.BaseFragment;
import unnamed.FileDownloader;
import unnamed.NetworkUtils;
import unnamed.PlaylistItem;
import unnamed.Ringtone;
import unnamed.RingtoneApi;
import unnamed.ScreenUtil;
import unnamed.SearchViewListener;
import unnamed.StoreLauncher;

/**
 * The base of the app's screens: toolbar and titles, detail screens stacked over the content, the
 * player service's commands and broadcasts, analytics, interstitial ads, dialogs and the actions a
 * ringtone offers.
 */
public abstract class RingPhoneFragmentActivity extends AppCompatActivity implements AppConstants {
    public static final String TAG = "RingPhoneFragmentActivity";
    /**
     * Request code for the contact picker started by setRingtoneAs; onActivityResult acts only on
     * this code.
     */
    private static final int REQUEST_PICK_CONTACT = 12;

    public AppStorage appStorage;
    protected boolean active;
    /**
     * Set as the first step of onDestroy, so it is already true while the dialog and receiver are
     * being torn down.
     */
    protected boolean destroyed;
    protected int homeIndicator = R.drawable.ic_arrow_back_white_24dp;
    public int themeColor;
    /**
     * Logged once as a GoToScreen select_content event on the next onResume, then cleared so a
     * later resume does not log it again.
     */
    protected String pendingScreen;
    /**
     * Ordered bottom to top. Only the last entry is shown, because each add hides the previous
     * top. It always has the same length as detailTitles.
     */
    protected ArrayList<Fragment> detailFragments = new ArrayList<>();
    /**
     * Entry i is the activity title at the moment detailFragments entry i was added, and pop
     * restores from it.
     */
    private final ArrayList<CharSequence> detailTitles = new ArrayList<>();

    RelativeLayout mLayoutBg;

    private BroadcastReceiver playerReceiver;
    private InterstitialAd interstitialAd;
    private MaterialDialog progressDialog;
    /**
     * Media URI waiting for the contact picker's result. onActivityResult clears it on any result,
     * so only one contact pick is pending at a time.
     */
    private Uri pendingContactRingtone;

    public abstract int getLayoutId();

    /** Runs before the content view is set. */
    protected void onPreCreate() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so a subclass can change what must be set before the window
        // is created.
        onPreCreate();
        super.onCreate(savedInstanceState);
        appStorage = AppStorage.getInstance();
        themeColor = ContextCompat.getColor(this, R.color.colorPrimary);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // the content.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished in every subclass, so a subclass's onAdsReady can use
        // views that are already bound.
        initAdsOrConnect();
    }

    /** Starts the ads SDK once the screen is built; onAdsReady follows when it is ready. */
    public void initAdsOrConnect() {
        try {
            // A Throwable from the SDK is only printed, and onAdsReady is then never called.
            MobileAds.initialize(this, status -> onAdsReady());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onAdsReady() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty pendingScreen is logged exactly once.
        if (!TextUtils.isEmpty(pendingScreen)) {
            logSelectContent("GoToScreen", pendingScreen);
            pendingScreen = null;
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Dismisses any open progress dialog so it does not outlive the window.
        hideProgressDialog();
        if (playerReceiver != null) {
            // Unregisters the receiver from registerPlayerReceiver and nulls it, so an activity
            // that never registered one skips this step.
            unregisterReceiver(playerReceiver);
            playerReceiver = null;
        }
        super.onDestroy();
    }

    // Toolbar and titles

    public void setupToolbar(boolean show) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Layouts without a toolbar view are left alone.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** The toolbar's up button goes back like the back key. */
    public void setupNavigation() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /** Mode 0 is the home screen: no up button. Any other mode shows it. */
    public void setNavigationMode(int mode) {
        if (getSupportActionBar() != null) {
            // Example: setNavigationMode(0) hides the up arrow, and setNavigationMode(1) or any
            // other non-zero value shows it.
            getSupportActionBar().setDisplayHomeAsUpEnabled(mode != 0);
        }
    }

    public void resetToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    /** Colours the status bar (0 for the theme colour) and shows the toolbar when asked. */
    public void setupStatusBar(int color, boolean showToolbar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar colouring needs API 21. Below that only the toolbar steps run.
            getWindow().setStatusBarColor(color != 0 ? color : themeColor);
        }
        setupToolbar(showToolbar);
        setupNavigation();
    }

    public void setTitleRes(int titleRes) {
        setTitle(titleRes);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    // Detail screens

    /** Adds a detail screen in place of all the others. */
    public void addDetailFragment(String tag, int containerId, String className, int flags, Bundle bundle) {
        // popDetailFragments returns false once the stack is empty, so this loop removes every
        // detail screen, one committed transaction each.
        while (popDetailFragments()) {
            // every earlier detail screen goes
        }
        // flags is not passed on; the screen is added with no overTag over an empty stack.
        addDetailFragment(tag, containerId, className, null, bundle);
    }

    /**
     * Adds a detail screen, titled as the screen is now, over the one tagged overTag, which is hidden
     * until back shows it again with its title.
     */
    public void addDetailFragment(String tag, int containerId, String className, String overTag, Bundle bundle) {
        // className must name a Fragment subclass with a public no-argument constructor, and
        // bundle becomes its arguments.
        Fragment fragment = Fragment.instantiate(this, className, bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the current top is hidden, so exactly one detail screen stays visible.
        if (!detailFragments.isEmpty()) transaction.hide(detailFragments.get(detailFragments.size() - 1));
        // commitNow attaches the fragment at once, so it is in the manager by the time it is
        // tracked below and getLastDetailTag sees it.
        transaction.add(containerId, fragment, tag).commitNow();
        detailFragments.add(fragment);
        // Stores the title from before this screen, to be used when screens are popped later.
        detailTitles.add(getTitle());
    }

    /** Removes the topmost detail screen and shows the one below with its title; false when there is none. */
    public boolean popDetailFragments() {
        if (detailFragments.isEmpty()) {
            return false;
        }
        // Example with three screens: last is 2, screen 2 and title 2 are removed, screen 1 is
        // shown and gets title 1.
        int last = detailFragments.size() - 1;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().remove(detailFragments.remove(last));
        detailTitles.remove(last);
        // With one screen left (last 0) nothing is shown underneath and the title stays as it is.
        if (last > 0) {
            transaction.show(detailFragments.get(last - 1));
            setTitle(detailTitles.get(last - 1));
        }
        // AllowingStateLoss lets a pop commit even after the state has been saved, for example
        // during the clearing loop.
        transaction.commitNowAllowingStateLoss();
        return true;
    }

    public String getLastDetailTag() {
        // Null when no detail screen is open; otherwise the tag given when the top screen was
        // added.
        return detailFragments.isEmpty() ? null : detailFragments.get(detailFragments.size() - 1).getTag();
    }

    // Back

    /** The topmost detail screen may handle back itself. */
    public boolean handleBackPressed() {
        if (!detailFragments.isEmpty()) {
            Fragment top = detailFragments.get(detailFragments.size() - 1);
            // A top screen that is not a BaseFragment never takes back, so it falls through to
            // navigateBack.
            return top instanceof BaseFragment && ((BaseFragment) top).handleBackPressed();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // When no detail screen handles back, the base navigateBack finishes the whole activity
        // without popping detail screens.
        if (!handleBackPressed()) {
            navigateBack();
        }
    }

    public boolean navigateBack() {
        finish();
        return true;
    }

    public boolean exitScreen() {
        finish();
        return true;
    }

    // Player

    public void sendPlayerAction(String action) {
        // The command is the package name followed by action. Each call starts the service with a
        // new intent, and the service receives it in onStartCommand.
        startService(new Intent(this, RingPhoneMusicService.class).setAction(getPackageName() + action));
    }

    public void sendPlayerActionWithValue(String action, int value) {
        // The number travels in the "value" extra, the same key the receiver reads for UPDATE_POS.
        startService(new Intent(this, RingPhoneMusicService.class).setAction(getPackageName() + action).putExtra("value", value));
    }

    /** Hands the player service's broadcasts to the listener by their "action" extra. */
    public void registerPlayerReceiver(PlaybackListener listener) {
        playerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without an "action" extra, or with one not listed below, are ignored.
                String action = intent.getStringExtra("action");
                if (action == null) return;
                String pkg = getPackageName();
                // Every expected action is the package name plus a fixed suffix, and each is
                // matched by full string equality.
                if (action.equals(pkg + ".action.LOADING")) {
                    listener.onLoadingStarted();
                } else if (action.equals(pkg + ".action.DIMISS_LOADING")) {
                    listener.onLoadingFinished();
                } else if (action.equals(pkg + ".action.PLAY")) {
                    listener.onPlayingChanged(true);
                } else if (action.equals(pkg + ".action.PAUSE")) {
                    listener.onPlayingChanged(false);
                } else if (action.equals(pkg + ".action.STOP")) {
                    listener.onPlaybackStopped();
                } else if (action.equals(pkg + ".action.UPDATE_POS")) {
                    // A position broadcast with no "value" extra seeks to 0.
                    listener.onSeek(intent.getIntExtra("value", 0));
                }
            }
        };
        // One intent-filter action carries every player event, and the kind of event is in the
        // extra. A second call replaces the stored receiver.
        registerReceiver(playerReceiver, new IntentFilter(getPackageName() + ".action.ACTION_BROADCAST_PLAYER"));
    }

    /** Screens with a player of their own stop it here. */
    public void stopPlayback() {
    }

    // Analytics

    public void logSelectContent(String contentType, String itemId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
            // A failure in analytics is printed and never reaches the caller.
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logSelectContentVariant(String contentType, Object itemId, String variant) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
            // String.valueOf lets a number id such as a ringtone's long id be logged as text. A
            // null becomes "null".
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(itemId));
            bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, variant);
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logUserProperty(String name, String value) {
        try {
            FirebaseAnalytics.getInstance(this).setUserProperty(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Ads and settings

    public void preloadInterstitials() {
        try {
            // The ad object is created only once and reused by later calls.
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
            }
            // Skipping a load while one is loaded or in flight keeps repeated calls from stacking
            // requests.
            if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Shows a loaded interstitial and runs the callback once it closes; with none ready, at once. */
    public void showInterstitialAd(int type, ActionCallback callback) {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                // The listener is set at show time, so the callback that runs on close belongs to
                // this call.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        callback.onAction();
                        // Starts loading the next ad once this one is closed, because a shown
                        // interstitial cannot be shown again.
                        preloadInterstitials();
                    }
                });
                interstitialAd.show();
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when no ad is ready or setup threw, so the callback runs at once and without an
        // ad.
        callback.onAction();
    }

    /** Settings come from the defaults file shipped with the app; there is nothing to fetch. */
    public void fetchRemoteConfig() {
    }

    public boolean getRemoteBoolean(String key) {
        // Values are read from the local store under the given key.
        return appStorage.getBoolean(key);
    }

    public long getHistoryFilterId() {
        return appStorage.getLong("history_filter_id");
    }

    /** Sent as RingtoneApi's is_auth while positive. */
    public long getAuthTimestamp() {
        return appStorage.getLong("auth_timestamp");
    }

    // Dialogs and messages

    public MaterialDialog.Builder createDialogBuilder(int titleRes, int positiveRes, int negativeRes) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).title(titleRes);
        // A resource id of 0 leaves that button out; showErrorMessage uses this for a dialog with
        // OK only.
        if (positiveRes != 0) builder.positiveText(positiveRes);
        if (negativeRes != 0) builder.negativeText(negativeRes);
        return builder;
    }

    public void showConfirmDialog(int titleRes, String message, int positiveRes, int negativeRes, ActionCallback callback) {
        // Only the positive button runs the callback. Negative or dismiss does nothing.
        createDialogBuilder(titleRes, positiveRes, negativeRes).content(message)
                .onPositive((dialog, which) -> callback.onAction()).show();
    }

    public void showAlert(int messageRes) {
        showErrorMessage(getString(messageRes));
    }

    public void showErrorMessage(String message) {
        createDialogBuilder(R.string.app_name, R.string.title_ok, 0).content(message).show();
    }

    public void showProgressDialog(int messageRes) {
        // Any earlier progress dialog is dismissed first, so there is at most one and
        // progressDialog always refers to it.
        hideProgressDialog();
        // Indeterminate and not cancelable, so it stays until hideProgressDialog is called.
        progressDialog = new MaterialDialog.Builder(this).content(messageRes).progress(true, 0).cancelable(false).show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showLoading() {
        showProgressDialog(R.string.info_loading);
    }

    public void hideLoading() {
        hideProgressDialog();
    }

    public void showToast(int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int messageRes) {
        // Anchored to the content root, so it works on every layout.
        Snackbar.make(findViewById(android.R.id.content), messageRes, Snackbar.LENGTH_SHORT).show();
    }

    public void showUrlPage(String title, String url) {
        Intent intent = new Intent(this, RingPhoneShowUrlActivity.class);
        intent.putExtra("KEY_HEADER", title);
        intent.putExtra("KEY_SHOW_URL", url);
        // Opens the page screen with ads turned off.
        intent.putExtra("KEY_SHOW_ADS", false);
        startActivity(intent);
    }

    /** Asks to rate the app once it has been in use for two days and is not rated yet. */
    public void showRateDialog() {
        long firstOpen = AppPreferences.getFirstOpenTime(this);
        // Two days is 2 × 24 × 3600 × 1000 = 172,800,000 ms. A firstOpen of 0 (never recorded)
        // never prompts.
        if (!AppPreferences.isRated(this) && firstOpen > 0 && System.currentTimeMillis() - firstOpen > 2 * 24 * 3600 * 1000L) {
            // Choosing later just closes the dialog. isRated stays false, so the prompt can appear
            // again.
            showRatePrompt(R.string.title_later, () -> {
            });
        }
    }

    /** On the way out: rate the app now, or quit. */
    public void showExitDialog() {
        showRatePrompt(R.string.title_exit, this::finish);
    }

    private void showRatePrompt(int negativeRes, ActionCallback onNegative) {
        createDialogBuilder(R.string.title_rate_app, R.string.title_rate_now, negativeRes)
                .content(getString(R.string.info_rate_app, getString(R.string.app_name)))
                .onPositive((dialog, which) -> {
                    // Marked rated before the store opens, so the timed prompt does not come back
                    // even if the store fails to open.
                    AppPreferences.setRated(this, true);
                    StoreLauncher.openUrl(this, String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName()));
                })
                .onNegative((dialog, which) -> onNegative.onAction()).show();
    }

    // Ringtone actions

    /** Saves the ringtone's audio to the downloads folder, lists it as downloaded and counts it. */
    public void downloadRingtone(Ringtone ringtone, ActionCallback callback) {
        // Without a URL there is nothing to fetch, so the call returns without a message or
        // callback.
        if (ringtone == null || TextUtils.isEmpty(ringtone.getUrl())) return;
        if (!NetworkUtils.isConnected(this)) {
            showToast(R.string.info_lose_internet);
            return;
        }
        showProgressDialog(R.string.info_loading);
        // The download blocks, so it runs on the background executor while the progress dialog
        // covers the screen.
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            // The file is named after the last segment of the URL. For example "a/b/tone.mp3" is
            // saved as tone.mp3 in the root dir.
            String path = FileDownloader.download(String.format("http://ringtones.example/ringtone/%1$s", ringtone.getUrl()),
                    appStorage.getRootDir().getAbsolutePath(), new File(ringtone.getUrl()).getName());
            // A null path means the download failed, and nothing is stored or counted.
            if (path != null) {
                // The copy carries the local path into list 4, and the caller's object only gets
                // its stored flag, on the UI thread below.
                Ringtone copy = ringtone.copy();
                copy.setLocalPath(path);
                copy.setStored(true);
                appStorage.addRingtone(4, copy);
                // The download count is reported from the background thread, and only after a
                // successful save.
                RingtoneApi.updateDownloadCount(this, getAuthTimestamp(), ringtone.getId());
            }
            // UI work goes back to the main thread. The callback runs only on success, so the
            // actions that re-enter themselves after a download do not loop on failure.
            runOnUiThread(() -> {
                hideProgressDialog();
                if (path == null) {
                    showToast(R.string.info_server_error);
                    return;
                }
                ringtone.setStored(true);
                onRingtoneStored(ringtone.getId());
                if (callback != null) callback.onAction();
            });
        });
    }

    /** A download finished: the main screen marks the ringtone stored in its lists. */
    public void onRingtoneStored(long ringtoneId) {
    }

    /** The media entry of a file, created when the media store has none. */
    private Uri getMediaUri(Ringtone ringtone, String path) {
        Uri collection = MediaStore.Audio.Media.getContentUriForPath(path);
        // Looks for an existing media row whose DATA column equals the path, so the same file does
        // not get a second entry.
        try (android.database.Cursor cursor = getContentResolver().query(collection, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(collection, String.valueOf(cursor.getLong(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, ringtone.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        // All three flags are set, so the entry can be used as ringtone, notification or alarm.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        // May return null when the insert fails, and setRingtoneAs checks for that.
        return getContentResolver().insert(collection, values);
    }

    /**
     * Types 1, 2 and 4 set the phone's ringtone, notification or alarm sound (RingtoneManager's
     * types); 12 picks a contact whose ringtone it becomes. A ringtone not on the device is
     * downloaded first.
     */
    public void setRingtoneAs(Ringtone ringtone, int type) {
        if (ringtone == null) return;
        String path = appStorage.findLocalFile(ringtone);
        // Not on the device, so it downloads and then calls this method again with the same type.
        // By then findLocalFile is expected to find the file.
        if (path == null) {
            downloadRingtone(ringtone, () -> setRingtoneAs(ringtone, type));
            return;
        }
        // On API 23 and up, writing the default sound needs the write-settings permission. The
        // user is sent to grant it and has to choose the action again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            showToast(R.string.info_allow_write_settings);
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
            return;
        }
        Uri uri = getMediaUri(ringtone, path);
        if (uri == null) {
            showToast(R.string.info_server_error);
            return;
        }
        if (type == 12) {
            // The URI is kept until the picker returns, because the result intent carries only the
            // contact.
            pendingContactRingtone = uri;
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_PICK_CONTACT);
            return;
        }
        // type goes straight to RingtoneManager, so it must be one of its TYPE_ constants.
        RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
        // The type is logged as the variant, for example "1" for a ringtone.
        logSelectContentVariant("SetRingtone", ringtone.getId(), String.valueOf(type));
        showMessage(R.string.info_set_success);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The contact is written only when the user picked one and a URI is still pending.
        if (requestCode == REQUEST_PICK_CONTACT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                && pendingContactRingtone != null) {
            ContentValues values = new ContentValues();
            // CUSTOM_RINGTONE holds the media URI as a string on the picked contact's row.
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, pendingContactRingtone.toString());
            getContentResolver().update(data.getData(), values, null, null);
            showMessage(R.string.info_set_success);
        }
        // Cleared on every result, including a cancel or another request code.
        pendingContactRingtone = null;
    }

    /** There is no cutting screen here: the file goes to an audio editor. */
    public void cutRingtone(Ringtone ringtone) {
        if (ringtone == null) return;
        String path = appStorage.findLocalFile(ringtone);
        // Like setRingtoneAs, a missing file is downloaded first and the cut resumes afterwards.
        if (path == null) {
            downloadRingtone(ringtone, () -> cutRingtone(ringtone));
            return;
        }
        try {
            // The read and write grants let the chosen editor open and save through the media URI.
            Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(getMediaUri(ringtone, path), "audio/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.title_cut)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to start the chooser ends with the no-editor message.
            showToast(R.string.info_no_editor);
        }
    }

    /** Shares the audio when it is on the device, else its link. */
    public void shareRingtone(Ringtone ringtone) {
        if (ringtone == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        String path = appStorage.findLocalFile(ringtone);
        // A local file is shared as an audio stream through its media entry.
        if (path != null) {
            intent.setType("audio/*");
            intent.putExtra(Intent.EXTRA_STREAM, getMediaUri(ringtone, path));
        } else {
            intent.setType("text/plain");
            // Without a local file the text is the name, a space and the same download URL that
            // downloadRingtone uses.
            intent.putExtra(Intent.EXTRA_TEXT, ringtone.getName() + " " + String.format("http://ringtones.example/ringtone/%1$s", ringtone.getUrl()));
        }
        startActivity(Intent.createChooser(intent, getString(R.string.title_share)));
    }

    /** Lists the collections and a new one; the ringtone goes into the chosen one. */
    public void showCollectionPicker(Ringtone ringtone, ActionCallback callback) {
        ArrayList<PlaylistItem> playlists = appStorage.getList(13);
        ArrayList<String> names = new ArrayList<>();
        // Row 0 is always "new collection", so collection i sits at row i + 1.
        names.add(getString(R.string.title_new_collection));
        for (PlaylistItem playlist : playlists) {
            names.add(playlist.getName());
        }
        createDialogBuilder(R.string.title_add_to_collection, 0, R.string.title_cancel).items(names)
                .itemsCallback((dialog, view, which, text) -> {
                    if (which == 0) {
                        showCollectionDialog(false, null, ringtone, callback);
                    } else {
                        // Example: tapping row 2 adds to playlists.get(1), the second saved
                        // collection.
                        addToCollection(playlists, playlists.get(which - 1), ringtone, callback);
                    }
                }).show();
    }

    private void addToCollection(ArrayList<PlaylistItem> playlists, PlaylistItem playlist, Ringtone ringtone, ActionCallback callback) {
        // A null result from addRingtone is treated as the ringtone already being there, so
        // nothing is saved.
        if (ringtone != null && playlist.addRingtone(ringtone, true) == null) {
            showToast(R.string.info_already_in_collection);
            return;
        }
        // A copy also goes to list 15, and list 13 is saved with the changed collection.
        if (ringtone != null) appStorage.addRingtone(15, ringtone.copy());
        appStorage.saveList(13, playlists);
        // A rename passes a null ringtone, so it only saves the list and runs the callback, with
        // no toast.
        if (ringtone != null) showToast(R.string.info_added_to_collection);
        if (callback != null) callback.onAction();
    }

    /** Names a new collection, holding the ringtone if one is given, or renames one. */
    public void showCollectionDialog(boolean rename, PlaylistItem playlist, Ringtone ringtone, ActionCallback callback) {
        createDialogBuilder(rename ? R.string.title_rename_collection : R.string.title_new_collection, R.string.title_ok, R.string.title_cancel)
                .input(getString(R.string.hint_collection_name), rename ? playlist.getName() : "", false, (dialog, input) -> {
                    // The list is read fresh from storage when the name is confirmed, not when the
                    // dialog opens.
                    ArrayList<PlaylistItem> playlists = appStorage.getList(13);
                    String name = input.toString().trim();
                    if (rename) {
                        // The name is set on both the given object and the stored entry that
                        // equals it, so the saved list has the new name either way. If indexOf
                        // finds no match, the saved list is unchanged.
                        int index = playlists.indexOf(playlist);
                        playlist.setName(name);
                        if (index >= 0) playlists.get(index).setName(name);
                        addToCollection(playlists, playlist, null, callback);
                    } else {
                        PlaylistItem created = new PlaylistItem(name);
                        // Inserted at the front, so a new collection is listed first in the
                        // picker.
                        playlists.add(0, created);
                        addToCollection(playlists, created, ringtone, callback);
                    }
                }).show();
    }

    // Helpers of the screens

    public Drawable getDrawableCompat(int res) {
        return ContextCompat.getDrawable(this, res);
    }

    /** A two-colour gradient whose hue follows the name, so one name always gets one colour. */
    public GradientDrawable createGradientDrawable(String name) {
        // Taking abs of the remainder keeps the hue in 0–359 even for a negative hash. For example
        // a remainder of -5 gives hue 5.
        float hue = Math.abs((name != null ? name : "").hashCode() % 360);
        int start = Color.HSVToColor(new float[]{hue, 0.6f, 0.8f});
        // The end hue is 40° further on and wraps around. For example hue 350 ends at 30, and hue
        // 5 ends at 45.
        int end = Color.HSVToColor(new float[]{(hue + 40) % 360, 0.7f, 0.5f});
        return new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{start, end});
    }

    /** Milliseconds as m:ss, e.g. 65000 as 1:05. */
    public String formatTime(long ms) {
        // Negative times show as 0:00. Minutes are not capped, so 3,600,000 ms is 60:00.
        long seconds = Math.max(0, ms) / 1000;
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Shows the icon's white in the colour and keeps its dark word; the screens only ask for the
     * icon itself to be tinted.
     */
    public void tintIcon(ImageView view, int color, int iconRes, boolean asBackground) {
        // mutate gives this view its own drawable, so tinting it does not change the shared
        // resource for other users.
        Drawable icon = getDrawableCompat(iconRes).mutate();
        icon.setTint(color);
        // MULTIPLY keeps black black and turns white into the colour.
        icon.setTintMode(PorterDuff.Mode.MULTIPLY);
        view.setImageDrawable(icon);
    }

    public void applyBackground(View view) {
        // A top-to-bottom gradient from the theme colour to colorPrimaryDark.
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{themeColor, ContextCompat.getColor(this, R.color.colorPrimaryDark)}));
    }

    public int getScreenWidth() {
        int[] size = ScreenUtil.getOrientedScreenSize(this);
        // Falls back to the display width when ScreenUtil returns no size.
        return size != null ? size[0] : getResources().getDisplayMetrics().widthPixels;
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to use, and nothing is done.
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The menu item's SearchView reports typing, submitting, opening and closing to the listener. */
    public void setupSearchView(Menu menu, int itemId, SearchViewListener listener) {
        MenuItem item = menu.findItem(itemId);
        // The menu item must use a SearchView from appcompat as its action view, otherwise this
        // cast fails.
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                listener.onQueryTextSubmit(query);
                // Returning true tells SearchView the event is handled, so it takes no default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                listener.onQueryTextChange(newText);
                return true;
            }
        });
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                listener.onSearchOpened();
                // Returning true from both expand and collapse lets the item open and close
                // normally.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                listener.onSearchClosed();
                return true;
            }
        });
    }

    public void setupRecyclerView(RecyclerView view) {
        setupRecyclerView(view, null);
    }

    public void setupRecyclerView(RecyclerView view, Drawable divider) {
        // A vertical list with an optional divider between rows.
        view.setLayoutManager(new LinearLayoutManager(this));
        addDivider(view, divider, DividerItemDecoration.VERTICAL);
    }

    public void setUpGridRecyclerView(RecyclerView view, int spanCount, Drawable verticalDivider, Drawable horizontalDivider) {
        view.setLayoutManager(new GridLayoutManager(this, spanCount));
        // In a grid, a HORIZONTAL decoration draws the lines between columns and a VERTICAL one
        // draws the lines between rows.
        addDivider(view, verticalDivider, DividerItemDecoration.HORIZONTAL);
        addDivider(view, horizontalDivider, DividerItemDecoration.VERTICAL);
    }

    public void setUpHorizontalRecyclerView(RecyclerView view, Drawable divider) {
        view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        addDivider(view, divider, DividerItemDecoration.HORIZONTAL);
    }

    private void addDivider(RecyclerView view, Drawable divider, int orientation) {
        // A null drawable means no divider, so the default divider is never added.
        if (divider != null) {
            DividerItemDecoration decoration = new DividerItemDecoration(this, orientation);
            decoration.setDrawable(divider);
            view.addItemDecoration(decoration);
        }
    }

    /** Dragging the list hides the keyboard. */
    public void registerListView(RecyclerView view) {
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a drag by the user hides the keyboard. Settling and programmatic scrolls do
                // not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) hideKeyboard();
            }
        });
    }
}
