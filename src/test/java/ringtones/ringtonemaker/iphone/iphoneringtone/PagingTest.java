/*
 * Scrolls the list to its end again and again and counts the getRingtones requests this causes.
 * Paging stops after five pages, or straight after a page shorter than the rest.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.HistoryRingtoneFragment;

import static org.junit.Assert.assertEquals;

/** The list's paging stops at its page limit, and after a short page. */
public class PagingTest extends AppTest {

    private static void scrollToEnd(RecyclerView list) {
        // Jumping to the last item asks for the next page, and idle lets that request and its
        // answer complete.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    @Test
    public void theTopChartStopsAtFivePages() {
        RecyclerView list = list(fragment(startMain(), HistoryRingtoneFragment.class));
        for (int i = 0; i < 6; i++) scrollToEnd(list);
        assertEquals(5, calls("getRingtones").size());
        // Offsets grow by twenty per page (0, 20, 40, 60, 80), so the fifth request, at index 4,
        // carries 80, and the sixth scroll sends nothing.
        assertEquals("80", calls("getRingtones").get(4).queryParameter("offset"));
    }

    @Test
    public void aShortPageEndsThePaging() {
        RecyclerView list = list(fragment(startMain(), HistoryRingtoneFragment.class));
        // ringtones(21, 25) answers with five items, fewer than the twenty a full page holds, so
        // after that second request the last scroll asks for nothing.
        answers.put("getRingtones", ringtones(21, 25));
        scrollToEnd(list);
        scrollToEnd(list);
        assertEquals(2, calls("getRingtones").size());
    }
}
