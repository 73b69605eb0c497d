/*
 * Adds three media songs and opens list 18, which the activity shows as its music screen. The
 * first row is Alpha, tagged with its artist. Choosing item 1 in the filter dialog stores music
 * sort 1 and reorders the screen that is already open.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import unnamed.AppPreferences;
import unnamed.Ringtone;

import static org.junit.Assert.assertEquals;

/** Job 7: the music on the phone, with its sort dialog. */
public class MyMusicTest extends AppTest {

    @Test
    public void myMusicListsTheMediaStoreInTheChosenSort() throws Exception {
        song(1, "Bravo");
        song(2, "Alpha");
        song(3, "Charlie");
        RingPhoneMainActivity main = startMain();
        main.showMyList(18);
        idle();
        Fragment music = main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_MY_MUSIC");
        // Alpha was added second but heads the list, so the screen does not keep insertion order.
        assertEquals("Alpha", AppTest.<Ringtone>rows(list(music)).get(0).getName());
        assertEquals("Artist 2", AppTest.<Ringtone>rows(list(music)).get(0).getTag());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        // The list is checked again without reopening the screen, so the new sort is applied to
        // the screen that is already showing.
        chooseItem(1);
        assertEquals(1, AppPreferences.getMusicSort(main));
        assertEquals("Charlie", AppTest.<Ringtone>rows(list(music)).get(0).getName());
    }
}
