/*
 * Splash-style permission screen: tapping allow requests permissions, and once they are granted,
 * data is prepared on a background executor, then an interstitial is loaded on the UI thread and
 * its completion callback opens the main activity and finishes this one. The already_loaded extra
 * is read at creation and forwarded unchanged to the main activity, while slow_network decides the
 * first argument passed to loadInterstitial. Terms and privacy links open a web-page activity with
 * ads turned off, and the back key is always consumed.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.Random;

import ringtones.ringtonemaker.iphone.iphoneringtone.libs.activity.RPSplashActivity;

import unnamed.AppConstants;
import unnamed.AppExecutors;

public class RingPhoneGrantActivity extends RPSplashActivity implements View.OnClickListener, AppConstants {

    public static final String TAG = "RingPhoneGrantActivity";

    private boolean alreadyLoaded;

    private boolean slowNetwork;

    private FirebaseAnalytics analytics;

    private Random random;

    @BindView(R.id.tv_info)
    TextView mTvInfo;

    /**
     * The fullscreen flags and autoRequestPermissions are assigned before super.onCreate, so they
     * are already in place when the base class's onCreate runs; mTvInfo is touched only after that
     * call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Absent extras default to false, so a plain launch means not already loaded and not a
        // slow network.
        Intent startIntent = getIntent();
        if (startIntent != null) {
            alreadyLoaded = startIntent.getBooleanExtra("already_loaded", false);
            slowNetwork = startIntent.getBooleanExtra("slow_network", false);
        }

        analytics = FirebaseAnalytics.getInstance(this);

        autoRequestPermissions = false;
        super.onCreate(savedInstanceState);

        // The app name is substituted into the format string and the result is rendered as HTML,
        // so markup in the resource shows as styled text.
        final String fmt = getString(R.string.format_request_permission);
        final String app_name = getString(R.string.app_name);
        final String msg = String.format(fmt, app_name);
        mTvInfo.setText(Html.fromHtml(msg));

        random = new Random();
    }


    @Override
    public void onPermissionGranted() {
        prepareInBackground();
    }

    @Override
    public File getStorageDir() {
        return storage.getRootDir();
    }

    @Override
    public void onSplashFinished() {
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Prepares app before starting main activity
     */
    private void prepareInBackground() {
        AppExecutors.getInstance().backgroundExecutor().execute(this::finishLoading);
    }

    /**
     * Runs on the background thread: prepareData blocks that thread, and only the ad step is
     * posted back to the UI thread because it shows loading views.
     */
    private void finishLoading() {
        prepareData();

        runOnUiThread(this::showInterstitialAd);
    }

    /**
     * Shows interstitial ad, then proceeds. Has to be called in UI thread
     */
    public void showInterstitialAd() {
        showLoading();

        // A slow network passes false as the first argument; proceedToMain runs when the ad flow
        // completes.
        loadInterstitial(!slowNetwork, "YOUR_ADMOB_INTERSTITIAL_ID", this::proceedToMain);
    }

    /**
     * Proceeds to main screen after ad was shown
     */
    private void proceedToMain() {
        startMainActivity();
    }

    /**
     * Any exception while leaving is printed and swallowed, which leaves this screen open and not
     * finished.
     */
    private void startMainActivity() {
        try {
            hideLoading();

            final Intent intent = new Intent(this, RingPhoneMainActivity.class);
            intent.putExtra("already_loaded", alreadyLoaded);
            startActivity(intent);

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @OnClick({R.id.btn_allow, R.id.tv_tos, R.id.tv_policy})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_allow:
                requestAppPermissions();
                break;
            case R.id.tv_tos:
                // Goes to terms of service
                showWebPage(getString(R.string.title_term_service), "http://app.example/tos.html");
                break;
            case R.id.tv_policy:
                // Goes to privacy policy
                showWebPage(getString(R.string.title_privacy_policy), "http://app.example/privacypolicy.html");
                break;
        }
    }

    /**
     * Handle back button
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and routed to onBackKeyPressed, so the default back
        // handling never runs for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows web pages from server including terms of service and privacy pages
     */
    public void showWebPage(String header, String url) {
        // KEY_SHOW_ADS is false so the terms and privacy pages open without ads.
        final Intent i = new Intent(this, RingPhoneShowUrlActivity.class);
        i.putExtra("KEY_HEADER", header);
        i.putExtra("KEY_SHOW_URL", url);
        i.putExtra("KEY_SHOW_ADS", false);
        startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_grant_permission;
    }
}
