/*
 * Each test works on the AppStorage singleton with ringtones built by the helper below, then reads
 * back through the public calls what the lists keep. This covers contents after a re-init, order
 * and removal, keyword de-duplication, placeholder rows, and download lookup by URL file name.
 */
package unnamed;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The storage rules the lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppStorageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The URL path sounds/r<id>.mp3 ends in r<id>.mp3, the file name the download test creates for
     * id 1.
     */
    private static Ringtone ringtone(long id) {
        Ringtone ringtone = new Ringtone(id, "Ringtone " + id);
        ringtone.setUrl("sounds/r" + id + ".mp3");
        return ringtone;
    }

    @Test
    public void listsAndCollectionRingtonesAreKeptAcrossARestart() {
        AppStorage storage = AppStorage.getInstance();
        storage.addRingtone(7, ringtone(1));
        PlaylistItem party = new PlaylistItem("Party");
        party.addRingtone(ringtone(2), true);
        storage.addRingtone(15, ringtone(2));
        storage.saveList(13, new ArrayList<>(Arrays.asList(party)));

        // Calling init again before reading stands for a restart of the app.
        AppStorage.init(app);
        AppStorage restarted = AppStorage.getInstance();
        assertEquals("Ringtone 1", restarted.<Ringtone>getList(7).get(0).getName());
        PlaylistItem stored = restarted.<PlaylistItem>getList(13).get(0);
        assertEquals("Party", stored.getName());
        assertEquals("Ringtone 2", stored.getRingtones().get(0).getName());
    }

    @Test
    public void anEntryAddedAgainMovesFirstAndOnlyStoredEntriesAreRemoved() {
        AppStorage storage = AppStorage.getInstance();
        storage.addRingtone(8, ringtone(1));
        storage.addRingtone(8, ringtone(2));
        // Trace: [1], then [2, 1], then adding 1 again gives [1, 2] rather than three entries, so
        // a repeat moves to the front.
        storage.addRingtone(8, ringtone(1));
        assertEquals(Arrays.asList(1L, 2L), Arrays.asList(storage.<Ringtone>getList(8).get(0).getId(), storage.<Ringtone>getList(8).get(1).getId()));
        // A freshly built ringtone 2 is found and removed, so matching does not need the stored
        // object itself; ringtone 3 was never added, hence false.
        assertFalse(storage.removeRingtone(8, ringtone(3)));
        assertTrue(storage.removeRingtone(8, ringtone(2)));
        assertEquals(1, storage.getList(8).size());

        storage.addKeyword(17, new NamedItem(1, "Pop", ""));
        storage.addKeyword(17, new NamedItem(2, "rock", ""));
        // Pop and pop count as one keyword: [Pop], then [rock, Pop], then [pop, rock], with the
        // newest spelling first.
        storage.addKeyword(17, new NamedItem(3, "pop", ""));
        assertEquals(2, storage.getSavedKeywords(17).size());
        assertEquals("pop", storage.getSavedKeywords(17).get(0).getName());
    }

    @Test
    public void adSlotsGoAfterTheFirstRowThenEveryIntervalAndEmptyListsGetNone() {
        AppStorage storage = AppStorage.getInstance();
        ArrayList<Ringtone> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) list.add(ringtone(i));
        // Twelve ringtones give fourteen rows: a placeholder at index 1, after the first row, and
        // another at 1 + NATIVE_ADS_INTERVAL + 1; the input list itself gains none.
        ArrayList<Ringtone> shown = storage.filterRingtones(app, list, 1);
        assertEquals(14, shown.size());
        assertTrue(shown.get(1).isPlaceholder());
        assertTrue(shown.get(1 + AppConstants.NATIVE_ADS_INTERVAL + 1).isPlaceholder());
        assertFalse(list.get(1).isPlaceholder());
        // An empty input gives null rather than an empty list.
        assertNull(storage.filterRingtones(app, new ArrayList<>(), 1));
        assertTrue(storage.filterApps(app, new ArrayList<>(Arrays.asList(new AppItem(1, "a", null)))).get(1).isPlaceholder());
    }

    @Test
    public void aDownloadIsFoundByTheLastSegmentOfItsUrlAndMarksTheRingtoneStored() throws Exception {
        AppStorage storage = AppStorage.getInstance();
        assertNull(storage.findDownloadedPath("sounds/r1.mp3"));
        Files.write(new File(storage.getRootDir(), "r1.mp3").toPath(), new byte[1]);
        assertTrue(storage.findDownloadedPath("sounds/r1.mp3").endsWith("phone_ringtones/r1.mp3"));
        assertNull(storage.findDownloadedPath(null));

        storage.addRingtone(7, ringtone(2));
        ArrayList<Ringtone> fetched = new ArrayList<>(Arrays.asList(ringtone(1), ringtone(2)));
        // The flags are set on the passed list in place. Ringtone 1 has its file, so it is stored;
        // ringtone 2 has no file but is in list 7, and it comes back liked.
        storage.syncRingtoneStates(fetched);
        assertTrue(fetched.get(0).isStored());
        assertFalse(fetched.get(0).isLiked());
        assertFalse(fetched.get(1).isStored());
        assertTrue(fetched.get(1).isLiked());
    }
}
