/*
 * Opens search from the toolbar and checks the hot-keyword chips, keyword saving, paging and the
 * fallback to top-rated results when nothing is found. It also checks that searches can be rerun
 * from saved keywords and chips. The keyword list and the chip list are separate views, so each
 * must be looked up again after the screen changes.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;
import unnamed.AppStorage;
import unnamed.NamedItem;
import unnamed.Ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 9: search, its saved keywords, the hot-keyword chips, more pages and the top-rated fallback. */
public class SearchTest extends AppTest {

    /**
     * Search requests (getRingtones with a q) get three kinds of answer: "nothing" gets an empty
     * array, offset 0 gets ringtones 1–20, and any other offset gets 21–25. Requests with is_top
     * set to 1 get 31–33. Everything else falls back to the base answers.
     */
    @Override
    protected String answer(HttpUrl url) {
        String q = url.queryParameter("q");
        if ("getRingtones".equals(url.queryParameter("method")) && q != null) {
            return q.equals("nothing") ? "[]" : url.queryParameter("offset").equals("0") ? ringtones(1, 20) : ringtones(21, 25);
        }
        if ("1".equals(url.queryParameter("is_top"))) return ringtones(31, 33);
        return super.answer(url);
    }

    private static RecyclerView view(Fragment search, int id) {
        return search.getView().findViewById(id);
    }

    @Test
    public void searchSavesKeywordsShowsChipsPagesResultsAndFallsBackToTopRated() {
        // The hot-keyword answer has two names, funny and pop, which become chips 0 and 1.
        answers.put("hotKeyword", "[{\"id\":1,\"name\":\"funny\"},{\"id\":2,\"name\":\"pop\"}]");
        RingPhoneMainActivity main = startMain();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        idle();
        Fragment search = main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_SEARCH");
        // The chips sit inside row 0 of the keyword list, so saved keywords start at row 1.
        RecyclerView chips = rowView(view(search, R.id.list_history), 0).findViewById(R.id.list_chips);
        assertEquals("funny", AppTest.<NamedItem>rows(chips).get(0).getName());

        ((SearchView) item.getActionView()).setQuery("ringtone", true);
        idle();
        // Submitting a query saves it first in keyword list 17 and sends it as the second recorded
        // getRingtones request.
        assertEquals("ringtone", AppStorage.getInstance().getSavedKeywords(17).get(0).getName());
        assertEquals("ringtone", calls("getRingtones").get(1).queryParameter("q"));
        RecyclerView results = view(search, R.id.list_datas);
        assertEquals("Ringtone 1", AppTest.<Ringtone>rows(results).get(0).getName());
        // Scrolling to the end loads offset 20, whose five results, 21 to 25, are appended after
        // the first twenty.
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        idle();
        assertEquals("20", calls("getRingtones").get(2).queryParameter("offset"));
        assertEquals("Ringtone 25", AppTest.<Ringtone>rows(results).get(results.getAdapter().getItemCount() - 1).getName());

        ((SearchView) item.getActionView()).setQuery("nothing", true);
        idle();
        // The "nothing" search (request 3) returns no results, so request 4 is a fallback with
        // cat_id 1. It is answered by the is_top branch and shows Ringtone 31 along with a toast.
        assertEquals("1", calls("getRingtones").get(4).queryParameter("cat_id"));
        assertEquals("Ringtone 31", AppTest.<Ringtone>rows(view(search, R.id.list_datas)).get(0).getName());
        assertEquals(main.getString(R.string.info_showing_top_trending), ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        idle();
        RecyclerView history = view(search, R.id.list_history);
        // The saved keywords are now "nothing" then "ringtone", so row 1 is "nothing". Closing it
        // leaves "ringtone" in row 1, and tapping that row reruns it as request 5.
        click(rowView(history, 1).findViewById(R.id.icon_close));
        assertEquals("ringtone", AppStorage.getInstance().getSavedKeywords(17).get(0).getName());
        click(rowView(history, 1).findViewById(R.id.layout_root));
        assertEquals("ringtone", calls("getRingtones").get(5).queryParameter("q"));
        main.onBackPressed();
        idle();
        // Tapping the pop chip searches for pop as request 6 and saves it first in the keyword
        // list.
        click(rowView(chips, 1));
        assertEquals("pop", calls("getRingtones").get(6).queryParameter("q"));
        assertEquals("pop", AppStorage.getInstance().getSavedKeywords(17).get(0).getName());

        main.onBackPressed();
        // Two backs leave search entirely: the fragment is gone and the results list no longer has
        // an adapter.
        main.onBackPressed();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_SEARCH"));
        assertNull(results.getAdapter());
    }
}
