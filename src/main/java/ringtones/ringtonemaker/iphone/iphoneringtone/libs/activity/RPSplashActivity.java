/*
 * Base for the start screens. onCreate binds the subclass's layout and, unless the subclass
 * cleared autoRequestPermissions before calling super, asks for the permissions at once. Every
 * path that ends with all permissions granted leads to onPermissionGranted, where subclasses
 * usually run prepareData off the UI thread and then call onSplashFinished. loadInterstitial calls
 * its callback once, whether the ad closes, fails or times out, so the next screen opens in every
 * case.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.libs.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;

import unnamed.ActionCallback;
import unnamed.AppStorage;
import unnamed.NetworkUtils;

/**
 * The base of the start screens: the runtime permissions, the data the main screen starts from and
 * an interstitial on the way in.
 */
public abstract class RPSplashActivity extends AppCompatActivity {
    /**
     * Only a result with this request code leads on to onPermissionGranted.
     */
    private static final int REQUEST_PERMISSIONS = 7;
    /**
     * How long loadInterstitial waits before calling its callback without an ad.
     */
    private static final long AD_WAIT_MS = 3000;

    /** When true the permissions are asked for as soon as the screen is created. */
    protected boolean autoRequestPermissions = true;
    /**
     * The default permission list, which subclasses usually return from getPermissions.
     */
    protected String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    protected AppStorage storage;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract int getLayoutId();

    public abstract String[] getPermissions();

    public abstract void onPermissionGranted();

    public abstract File getStorageDir();

    public abstract void onSplashFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storage = AppStorage.getInstance();
        setContentView(getLayoutId());
        // Binding needs the views, so it must follow setContentView.
        ButterKnife.bind(this);
        if (autoRequestPermissions) {
            requestAppPermissions();
        }
    }

    public boolean hasPermissions() {
        for (String permission : getPermissions()) {
            // Any single permission not granted makes the whole check fail.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for what is not granted yet; onPermissionGranted follows once all are. */
    public void requestAppPermissions() {
        if (hasPermissions()) {
            onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, getPermissions(), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The check is made again rather than reading grantResults, so a partial denial leaves the
        // screen waiting.
        if (requestCode == REQUEST_PERMISSIONS && hasPermissions()) {
            onPermissionGranted();
        }
    }

    /** Reads the stored lists and makes the downloads folder; runs off the UI thread. */
    public void prepareData() {
        storage.getList(4);
        storage.getList(7);
        storage.getList(8);
        storage.getList(13);
        storage.loadSavedKeywords(this, 17);
        // A directory that already exists is left as it is.
        getStorageDir().mkdirs();
    }

    public void showLoading() {
        View progress = findViewById(R.id.progress_splash);
        if (progress != null) progress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        View progress = findViewById(R.id.progress_splash);
        if (progress != null) progress.setVisibility(View.GONE);
    }

    /**
     * Shows an interstitial when asked and online. The callback runs once in every case: when the
     * ad closes, when it fails, or when none has loaded within AD_WAIT_MS.
     */
    public void loadInterstitial(boolean show, String adUnitId, ActionCallback callback) {
        // A one-element array, so the lambdas and the listener can change it; once set, later
        // calls to finish do nothing.
        boolean[] done = new boolean[1];
        Runnable finish = () -> {
            // A closing activity never gets the callback.
            if (!done[0] && !isFinishing()) {
                done[0] = true;
                callback.onAction();
            }
        };
        // Without an ad to show, the callback runs at once and no timeout is posted.
        if (!show || !NetworkUtils.isConnected(this)) {
            finish.run();
            return;
        }
        try {
            InterstitialAd ad = new InterstitialAd(this);
            ad.setAdUnitId(adUnitId);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // An ad that loads after the timeout has already fired is not shown.
                    if (!done[0]) ad.show();
                }

                @Override
                public void onAdClosed() {
                    finish.run();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    finish.run();
                }
            });
            ad.loadAd(new AdRequest.Builder().build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Posted on every online path; if the ad has already closed or failed, this run does
        // nothing.
        handler.postDelayed(finish, AD_WAIT_MS);
    }

    public void onBackKeyPressed() {
        finish();
    }
}
