/*
 * Checks the exit flow. The first back shows a rate dialog and counts an exit; the second finishes
 * the main screen and starts the more-apps screen. That screen's list comes from getMoreApps once
 * and from the cache after that.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import unnamed.AppItem;
import unnamed.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: back on the main screen shows the exit dialog, then the more-apps screen. */
public class ExitTest extends AppTest {

    @Test
    public void backShowsTheExitDialogThenTheMoreAppsScreen() {
        // The first app has an image but an empty url; the second has a store url and no image.
        answers.put("getMoreApps", "[{\"id\":1,\"name\":\"Wallpapers\",\"img\":\"http://ringtones.example/upload/w.png\",\"pkg\":\"com.example.w\",\"des\":\"d\",\"url\":\"\"},"
                + "{\"id\":2,\"name\":\"Light\",\"img\":\"\",\"pkg\":\"com.example.l\",\"des\":\"d\",\"url\":\"http://store.example/light\"}]");
        RingPhoneMainActivity main = startMain();
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.title_rate_app), latestDialog().getTitleView().getText().toString());
        assertEquals(1, AppPreferences.getExitCount(main));
        main.onBackPressed();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RingPhoneMoreAppsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        RingPhoneMoreAppsActivity more = start(RingPhoneMoreAppsActivity.class, next);
        RecyclerView apps = more.findViewById(R.id.list_apps);
        assertEquals("Wallpapers", AppTest.<AppItem>rows(apps).get(0).getName());
        // Light is item 2 of the rows, so its button opens Light's own url.
        click(rowView(apps, 2).findViewById(R.id.btn_install_now));
        assertEquals("http://store.example/light", shadowOf(app).getNextStartedActivity().getDataString());

        // A second screen built from the same intent reads the cache, so getMoreApps is still
        // called only once.
        RingPhoneMoreAppsActivity cached = start(RingPhoneMoreAppsActivity.class, next);
        assertEquals(1, calls("getMoreApps").size());
        assertEquals("Light", AppTest.<AppItem>rows((RecyclerView) cached.findViewById(R.id.list_apps)).get(2).getName());
        click(rowView(cached.findViewById(R.id.list_apps), 0).findViewById(R.id.btn_install_now));
        // An app with an empty url falls back to the Play Store details page for its pkg.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.w", shadowOf(app).getNextStartedActivity().getDataString());
        // The back button returns to the main screen, while quit only finishes.
        click(cached.findViewById(R.id.btn_back));
        assertEquals(RingPhoneMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(more.findViewById(R.id.btn_quit));
        assertTrue(more.isFinishing());
    }
}
