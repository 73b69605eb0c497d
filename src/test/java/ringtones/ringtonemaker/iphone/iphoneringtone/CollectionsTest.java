/*
 * Walks one collection through its whole life on the my-collections screen, checking the adapter
 * rows, the stored list 13 in AppStorage and the title as it goes. The two helpers either type
 * into the latest input dialog and confirm, or open a row's menu and click an action in the dialog
 * that appears.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.PlaybackManager;
import unnamed.AppStorage;
import unnamed.PlaylistItem;
import unnamed.Ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: collections are created, renamed, filled, opened, emptied, played and deleted. */
public class CollectionsTest extends AppTest {

    private static void typeAndConfirm(String text) {
        latestDialog().getInputEditText().setText(text);
        press(DialogAction.POSITIVE);
    }

    private static void option(RecyclerView list, int position, int actionId) {
        click(rowView(list, position).findViewById(R.id.icon_menu));
        click(ShadowDialog.getLatestDialog().findViewById(actionId));
    }

    @Test
    public void aCollectionIsCreatedRenamedFilledOpenedEmptiedPlayedAndDeleted() {
        RingPhoneMainActivity main = startMain();
        main.showMyCollections();
        idle();
        RecyclerView collections = list(main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MY_COLLECTION"));
        // View position 0 holds the add button, which is why the new collection is item 0 of rows
        // yet view position 1 below.
        click(rowView(collections, 0).findViewById(R.id.btn_add_collection));
        typeAndConfirm("Party");
        assertEquals("Party", AppTest.<PlaylistItem>rows(collections).get(0).getName());

        option(collections, 1, R.id.action_rename_playlist);
        typeAndConfirm("Work");
        assertEquals("Work", AppStorage.getInstance().<PlaylistItem>getList(13).get(0).getName());

        // Adds ringtone 7 through the same action path a list's menu uses; chooseItem(1) picks the
        // collection in the dialog that follows.
        main.performRingtoneAction(ringtone(7), null, R.id.action_to_collection);
        chooseItem(1);
        assertEquals(1, AppStorage.getInstance().<PlaylistItem>getList(13).get(0).getRingtoneCount());

        click(rowView(collections, 1).findViewById(R.id.card_view));
        Fragment detail = main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_COLLECTION");
        assertEquals("Work", main.getTitle().toString());
        // Opening a collection hides the collections list behind the detail fragment and shows the
        // collection's name as title.
        assertFalse(collections.isShown());
        assertEquals("Ringtone 7", AppTest.<Ringtone>rows(list(detail)).get(0).getName());
        option(list(detail), 0, R.id.action_remove_collection);
        assertEquals(0, list(detail).getAdapter().getItemCount());
        assertEquals(0, AppStorage.getInstance().<PlaylistItem>getList(13).get(0).getRingtoneCount());

        // Back leaves the detail, restoring the screen title and the collections list.
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.title_my_collection), main.getTitle().toString());
        assertTrue(collections.isShown());
        main.performRingtoneAction(ringtone(8), null, R.id.action_to_collection);
        chooseItem(1);
        option(collections, 1, R.id.action_play_all);
        assertEquals("Ringtone 8", PlaybackManager.getInstance().getCurrentSong().getName());
        // Play all also starts the music service with a PLAY action, seen as the next started
        // service.
        assertTrue(shadowOf(app).getNextStartedService().getAction().endsWith(".action.PLAY"));

        option(collections, 1, R.id.action_delete_playlist);
        press(DialogAction.POSITIVE);
        assertEquals(0, AppStorage.getInstance().getList(13).size());
        // With the only collection deleted, the add row is the one item left.
        assertEquals(1, collections.getAdapter().getItemCount());
    }
}
