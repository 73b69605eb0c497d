/*
 * Checks the top chart tab against the server calls it records. These are the first request's
 * order, a placeholder row after the first ringtone, and a new request after a sort is picked from
 * the filter menu. Scrolling to the end must request a page at offset 20, and offline the same
 * first row must come back with no new request.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.HistoryRingtoneFragment;
import unnamed.AppPreferences;
import unnamed.Ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: the top chart tab. */
public class TopChartTest extends AppTest {

    private static Ringtone row(RecyclerView list, int position) {
        return AppTest.<Ringtone>rows(list).get(position);
    }

    @Test
    public void topChartShowsServerRingtonesInTheChosenSortPagesOnAndIsCachedOffline() {
        RingPhoneMainActivity main = startMain();
        RecyclerView list = list(fragment(main, HistoryRingtoneFragment.class));
        assertEquals("rating", calls("getRingtones").get(0).queryParameter("order"));
        assertEquals("Ringtone 1", row(list, 0).getName());
        assertTrue(row(list, 1).isPlaceholder());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        chooseItem(2);
        assertEquals("newest", AppPreferences.getRingtoneSort(main));
        assertEquals("newest", calls("getRingtones").get(1).queryParameter("order"));

        answers.put("getRingtones", ringtones(21, 30));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        assertEquals("20", calls("getRingtones").get(2).queryParameter("offset"));
        // Ringtone 21 sits at row 23 because three placeholder rows come before it among the first
        // twenty ringtones.
        assertEquals("Ringtone 21", row(list, 23).getName());

        setOnline(false);
        int requests = calls.size();
        RingPhoneMainActivity offline = startMain();
        selectTab(offline, 0);
        // An unchanged call count shows that the offline start read its rows from the cache alone.
        assertEquals(requests, calls.size());
        assertEquals("Ringtone 1", row(list(fragment(offline, HistoryRingtoneFragment.class)), 0).getName());
    }
}
