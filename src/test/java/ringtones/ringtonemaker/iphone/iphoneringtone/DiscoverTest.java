/*
 * Feeds three categories, one marked isTop, and checks how the discover tab splits them. It then
 * opens a genre and changes that genre's sort from the filter menu.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.CategoryListFragment;
import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.CategoryRingtoneFragment;
import unnamed.AppPreferences;
import unnamed.CategoryItem;
import unnamed.Ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 3: the discover tab's top categories and genre grid, and a genre's own list and sort. */
public class DiscoverTest extends AppTest {

    @Test
    public void discoverShowsTopCategoriesAndGenresAndAGenreOpensItsListWithItsOwnSort() {
        answers.put("getCategories", "[{\"id\":1,\"name\":\"Top\",\"img\":\"top.png\",\"isTop\":1},"
                + "{\"id\":3,\"name\":\"Funny\",\"img\":\"funny.png\",\"isTop\":0},{\"id\":4,\"name\":\"Pop\",\"img\":\"pop.png\",\"isTop\":0}]");
        RingPhoneMainActivity main = startMain();
        selectTab(main, 1);
        RecyclerView grid = list(fragment(main, CategoryListFragment.class));
        // Row 0 of the grid holds its own nested list for the top categories.
        RecyclerView top = grid.getAdapter().getItemCount() > 0 ? (RecyclerView) grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.list_top_datas) : null;
        assertNotNull(top);
        assertEquals("Top", AppTest.<CategoryItem>rows(top).get(0).getName());
        assertEquals("Funny", AppTest.<CategoryItem>rows(grid).get(0).getName());
        // The grid keeps only the two categories with isTop 0.
        assertEquals(2, AppTest.<CategoryItem>rows(grid).size());

        click(grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.layout_root));
        CategoryRingtoneFragment genre = (CategoryRingtoneFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_GENRE");
        // Call 0 is the home list's getRingtones from startMain, so call 1 is the genre's and must
        // carry cat_id 3.
        assertEquals("3", calls("getRingtones").get(1).queryParameter("cat_id"));
        assertEquals("Funny", main.getTitle().toString());
        assertEquals("Ringtone 1", AppTest.<Ringtone>rows(list(genre)).get(0).getName());

        // The filter action is sent straight to onOptionsItemSelected, as a toolbar tap would send
        // it.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        chooseItem(1);
        // Choosing item 1 sets only the genre sort; the general ringtone sort stays rating.
        assertEquals("most_popular", AppPreferences.getGenreSort(main));
        assertEquals("rating", AppPreferences.getRingtoneSort(main));
        // The new sort triggers a third getRingtones for the same genre.
        assertEquals("most_popular", calls("getRingtones").get(2).queryParameter("order"));
        assertEquals("3", calls("getRingtones").get(2).queryParameter("cat_id"));
    }
}
