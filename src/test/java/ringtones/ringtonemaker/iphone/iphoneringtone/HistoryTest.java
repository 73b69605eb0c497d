/*
 * Playing a ringtone from the main list adds it to stored list 8. The screen that showMyList(8)
 * opens lists it first, and only that screen's row menu can remove it, which empties both the
 * stored list and the screen's adapter.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.HistoryRingtoneFragment;
import unnamed.AppStorage;
import unnamed.Ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 6: played ringtones go to the history screen, which can remove one. */
public class HistoryTest extends AppTest {

    @Test
    public void aPlayedRingtoneIsInHistoryUntilRemovedFromIt() {
        RingPhoneMainActivity main = startMain();
        click(rowView(list(fragment(main, HistoryRingtoneFragment.class)), 2).findViewById(R.id.icon_menu));
        // This check runs before anything is played, and it shows that a row menu on the main
        // tab's list has no remove entry.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.action_remove_history));
        // Tapping the row root, rather than its menu icon, plays the ringtone, and it lands at
        // index 0 of list 8.
        click(rowView(list(fragment(main, HistoryRingtoneFragment.class)), 2).findViewById(R.id.layout_root));
        assertEquals("Ringtone 2", AppStorage.getInstance().<Ringtone>getList(8).get(0).getName());

        main.showMyList(8);
        // The idle step lets the screen opened by showMyList be committed before it is looked up
        // by its tag.
        idle();
        Fragment history = main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_HISTORY");
        assertEquals("Ringtone 2", AppTest.<Ringtone>rows(list(history)).get(0).getName());

        click(rowView(list(history), 0).findViewById(R.id.icon_menu));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.action_remove_history));
        assertEquals(0, AppStorage.getInstance().getList(8).size());
        assertEquals(0, list(history).getAdapter().getItemCount());
    }
}
