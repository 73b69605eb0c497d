/*
 * Decides where the app starts. Automatic requests are turned off, so this class checks the
 * permissions itself: when they are all granted it loads data off the UI thread and opens the main
 * screen with already_loaded true; otherwise it hands over to the grant screen with already_loaded
 * false and a slow_network flag.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.content.Intent;
import android.os.Bundle;

import java.io.File;

import ringtones.ringtonemaker.iphone.iphoneringtone.libs.activity.RPSplashActivity;

import unnamed.AppExecutors;
import unnamed.NetworkUtils;

/**
 * The launcher. With the permissions granted it prepares the data and goes on to the main screen;
 * otherwise the permission screen asks for them.
 */
public class RingPhoneSplashActivity extends RPSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because the base reads the flag there; this keeps the base
        // from asking for permissions and leaves the choice to the branch below.
        autoRequestPermissions = false;
        super.onCreate(savedInstanceState);
        if (hasPermissions()) {
            onPermissionGranted();
        } else {
            Intent intent = new Intent(this, RingPhoneGrantActivity.class);
            intent.putExtra("already_loaded", false);
            // The flag is true when there is no network connection at launch.
            intent.putExtra("slow_network", !NetworkUtils.isConnected(this));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onPermissionGranted() {
        showLoading();
        // prepareData does storage and file work, so it runs on a background thread, and the
        // switch to the main screen returns to the UI thread.
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            prepareData();
            runOnUiThread(this::onSplashFinished);
        });
    }

    @Override
    public void onSplashFinished() {
        hideLoading();
        Intent intent = new Intent(this, RingPhoneMainActivity.class);
        intent.putExtra("already_loaded", true);
        startActivity(intent);
        finish();
    }

    @Override
    public String[] getPermissions() {
        // The base class's default permission list.
        return permissions;
    }

    @Override
    public File getStorageDir() {
        return storage.getRootDir();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }
}
