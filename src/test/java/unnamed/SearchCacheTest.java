/*
 * A fresh SearchCache is opened on the app's cache directory under the name test before each test
 * and closed after it. The tests then use its ringtone rows grouped by genre and sort, its per-key
 * timestamps, and its category and app tables.
 */
package unnamed;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The offline cache: key order, paging, expiry and what emptying a list touches. */
@RunWith(RobolectricTestRunner.class)
public class SearchCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SearchCache cache;

    @Before
    public void open() {
        cache = new SearchCache(app);
        cache.open(app.getCacheDir(), "test");
    }

    @After
    public void close() {
        cache.close();
    }

    /**
     * Each ringtone's top index equals its id, so index order and id order agree in the checks.
     */
    private void insert(long genre, String sort, int first, int last) {
        for (int i = first; i <= last; i++) {
            Ringtone ringtone = new Ringtone(i, "Ringtone " + i);
            ringtone.setTopIndex(i);
            ringtone.setGenreId(genre);
            ringtone.setKindRate(sort);
            cache.insertRingtone(ringtone);
        }
    }

    @Test
    public void ringtonesComeBackInIndexOrderPagedAndSavingAListEmptiesOnlyIt() {
        insert(3, "rating", 1, 12);
        insert(3, "newest", 1, 2);
        // Twelve rating rows with 8 skipped leave four, Ringtone 9 to 12, so the page stops at the
        // end; the two newest rows of genre 3 stay out.
        ArrayList<Ringtone> page = cache.loadTracks(3, "rating", false, 8, 10);
        assertEquals(4, page.size());
        assertEquals("Ringtone 9", page.get(0).getName());
        assertEquals("Ringtone 12", page.get(3).getName());

        cache.clearTracks(3, "rating");
        assertEquals(0, cache.loadTracks(3, "rating", false, 0, 20).size());
        assertEquals(2, cache.loadTracks(3, "newest", false, 0, 20).size());
    }

    @Test
    public void aStampedKeyStaysFreshWhileOthersAreExpired() {
        // A key never stamped counts as expired, and stamping one key leaves 3_newest still
        // expired.
        assertTrue(cache.isExpired("3_rating"));
        cache.saveTimestamp("3_rating");
        assertFalse(cache.isExpired("3_rating"));
        assertTrue(cache.isExpired("3_newest"));
    }

    @Test
    public void categoriesAndAppsAreReadBackAndEmptiedWithoutTheirTimestamps() {
        CategoryItem top = new CategoryItem(5, "Top", "top.png");
        top.setTop(1);
        top.setCategoryId(1);
        CategoryItem funny = new CategoryItem(9, "Funny", null);
        funny.setCategoryId(2);
        // Funny is stored first, yet Top comes back first, so reading does not keep insertion
        // order; Top also differs in its top value and categoryId, and either could decide the
        // order.
        cache.insertCategory(funny);
        cache.insertCategory(top);
        ArrayList<CategoryItem> categories = cache.loadCategories();
        assertEquals("Top", categories.get(0).getName());
        assertEquals(1, categories.get(0).getTop());
        // The stored file name comes back joined onto a fixed upload base URL.
        assertEquals("http://ringtones.example/upload/top.png", categories.get(0).getImageUrl());

        cache.saveTimestamp("app-timestamp");
        cache.addApp(new AppItem(2, "Light", null));
        assertEquals("Light", cache.getAll().get(0).getName());
        // clear empties the apps and clearCategories the categories, while the timestamp stamped
        // earlier survives both, so isExpired stays false.
        cache.clear();
        cache.clearCategories();
        assertEquals(0, cache.getAll().size());
        assertEquals(0, cache.loadCategories().size());
        assertFalse(cache.isExpired("app-timestamp"));
    }
}
