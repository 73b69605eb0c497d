/*
 * Each options item is fed to the main activity as a RoboMenuItem, and the test checks the intent
 * that item starts. The rate prompt must already be showing when the activity starts, because the
 * first open time is set in the past.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import unnamed.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the main menu's items and the rate-the-app prompt. */
public class MainMenuTest extends AppTest {

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns from its queue, so
     * calling this once per item pairs each intent with the item that started it.
     */
    private Intent select(RingPhoneMainActivity main, int id) {
        main.onOptionsItemSelected(new RoboMenuItem(id));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theMenuOpensEachPageAndTheAppIsRatedOnce() {
        // The first open time is put 3 × 24 × 3600 × 1000 = 259,200,000 ms in the past before
        // startMain, and the rate title is expected on the latest dialog straight away.
        AppPreferences.setFirstOpenTime(app, System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        RingPhoneMainActivity main = startMain();
        assertEquals(main.getString(R.string.title_rate_app), latestDialog().getTitleView().getText().toString());

        assertEquals("http://ringtones.example/tos.html", select(main, R.id.action_term_of_conditional).getStringExtra("KEY_SHOW_URL"));
        assertEquals("http://ringtones.example/privacypolicy.html", select(main, R.id.action_privacy_policy).getStringExtra("KEY_SHOW_URL"));
        Intent mail = select(main, R.id.action_contact_us);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@ringtones.example", mail.getDataString());
        // Share starts a chooser, so the text being shared is read from the intent wrapped in its
        // EXTRA_INTENT.
        Intent share = select(main, R.id.action_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
        Intent rate = select(main, R.id.action_rate_me);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Choosing rate me both starts a view intent and marks the app as rated in preferences.
        assertTrue(AppPreferences.isRated(main));

        assertEquals(RingPhoneSettingsActivity.class.getName(), select(main, R.id.action_settings).getComponent().getClassName());
        // Opening settings also finishes the main activity.
        assertTrue(main.isFinishing());
    }
}
