/*
 * Seeds lists 7, 8 and 13 with two, one and three items, adds a downloaded ringtone to list 4 and
 * two media songs, then opens tab 2. The header row must show a count for each list, the
 * downloaded ringtone must follow it, and the favorite and collection buttons must open their
 * screens.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.MyRingtoneFragment;
import unnamed.AppStorage;
import unnamed.PlaylistItem;
import unnamed.Ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 4: the my ringtones tab, its counts and shortcuts and the downloaded ringtones. */
public class MyRingtonesTest extends AppTest {

    @Test
    public void myRingtonesCountsTheListsOpensTheirScreensAndListsDownloads() throws Exception {
        AppStorage storage = AppStorage.getInstance();
        // The list sizes drive the wording checked below: two items read "2 ringtones" while one
        // reads the singular "1 ringtone".
        storage.saveList(7, new ArrayList<>(Arrays.asList(ringtone(1), ringtone(2))));
        storage.saveList(8, new ArrayList<>(Arrays.asList(ringtone(3))));
        storage.saveList(13, new ArrayList<>(Arrays.asList(new PlaylistItem("a"), new PlaylistItem("b"), new PlaylistItem("c"))));
        Ringtone downloaded = ringtone(5);
        // The local path points into the storage root, which is what makes this list-4 ringtone
        // count as downloaded.
        downloaded.setLocalPath(new File(storage.getRootDir(), "r5.mp3").getAbsolutePath());
        storage.addRingtone(4, downloaded);
        // Two media rows are added so the music count reads "2 songs".
        song(1, "Song one");
        song(2, "Song two");

        RingPhoneMainActivity main = startMain();
        selectTab(main, 2);
        RecyclerView list = list(fragment(main, MyRingtoneFragment.class));
        // Row 0 is the header with the counts and shortcut buttons, and stored ringtones start at
        // row 1.
        View header = rowView(list, 0);
        assertEquals("2 ringtones", ((TextView) header.findViewById(R.id.tv_number_favorite)).getText().toString());
        assertEquals("1 ringtone", ((TextView) header.findViewById(R.id.tv_number_history)).getText().toString());
        assertEquals("3 collections", ((TextView) header.findViewById(R.id.tv_number_collection)).getText().toString());
        assertEquals("2 songs", ((TextView) header.findViewById(R.id.tv_number_music)).getText().toString());
        assertEquals("Ringtone 5", ((TextView) rowView(list, 1).findViewById(R.id.tv_name)).getText().toString());

        click(header.findViewById(R.id.btn_favorite));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_FAVORITE"));
        // Going back and idling removes the favorite screen, so the same header view can be
        // clicked again for the collection screen.
        main.onBackPressed();
        idle();
        click(header.findViewById(R.id.btn_my_collection));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MY_COLLECTION"));
        assertEquals(main.getString(R.string.title_my_collection), main.getTitle().toString());
    }
}
