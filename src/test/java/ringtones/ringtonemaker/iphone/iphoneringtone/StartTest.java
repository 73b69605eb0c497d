/*
 * The first test denies the four permissions, starts the splash and follows each intent it fires
 * by hand. It goes into the grant screen, out to the two legal pages, then, after the allow tap
 * and a hand-delivered permission result, on to the main screen. The second test leaves
 * permissions as the setup has them and expects the splash to go straight to the main screen.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: splash, the permission screen with its legal pages, then the main screen with its tabs. */
public class StartTest extends AppTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    @Test
    public void splashAsksForPermissionsThenOpensTheMainScreen() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        start(RingPhoneSplashActivity.class, new Intent(app, RingPhoneSplashActivity.class));
        // getNextStartedActivity removes the oldest recorded start, so each call reads the next
        // intent in start order.
        Intent grantIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(RingPhoneGrantActivity.class.getName(), grantIntent.getComponent().getClassName());

        RingPhoneGrantActivity grant = start(RingPhoneGrantActivity.class, grantIntent);
        assertTrue(((TextView) grant.findViewById(R.id.tv_info)).getText().toString().contains(grant.getString(R.string.app_name)));
        click(grant.findViewById(R.id.tv_tos));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(RingPhoneShowUrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app.example/tos.html", page.getStringExtra("KEY_SHOW_URL"));
        click(grant.findViewById(R.id.tv_policy));
        assertEquals("http://app.example/privacypolicy.html", shadowOf(app).getNextStartedActivity().getStringExtra("KEY_SHOW_URL"));

        click(grant.findViewById(R.id.btn_allow));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(grant).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records a permission request without answering it. The test therefore grants
        // on the shadow and calls onRequestPermissionsResult with the activity's own request code;
        // the zero-filled array reads as PERMISSION_GRANTED, which is 0, for all four.
        shadowOf(app).grantPermissions(PERMISSIONS);
        int[] granted = new int[PERMISSIONS.length];
        grant.onRequestPermissionsResult(shadowOf(grant).getLastRequestedPermission().requestCode, PERMISSIONS, granted);
        idle();
        // Moves the main looper's clock three seconds ahead and runs posts delayed within that
        // span, so a delayed start of the main screen has happened before the next check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent mainIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(RingPhoneMainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertTrue(grant.isFinishing());

        RingPhoneMainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.title_tab_top_chart), tabs.getTabAt(0).getText());
    }

    @Test
    public void splashGoesStraightOnWhenPermissionsAreGranted() {
        RingPhoneSplashActivity splash = start(RingPhoneSplashActivity.class, new Intent(app, RingPhoneSplashActivity.class));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RingPhoneMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("already_loaded", false));
        assertTrue(splash.isFinishing());
        // Confirms that this test's setup already had READ_CONTACTS granted, the case in which the
        // splash skips the grant screen.
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.READ_CONTACTS));
    }
}
