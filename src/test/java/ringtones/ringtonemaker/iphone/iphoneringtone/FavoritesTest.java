/*
 * Covers liking in three places: from a list row, which stores the ringtone in AppStorage list 7;
 * from the player, which unlikes it; and from the player's shown page. In between it restarts
 * storage and the main screen to check the like persists. It also deletes and re-downloads the
 * file to check that the row menu follows the file's state.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.FragmentDragDrop;
import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.HistoryRingtoneFragment;
import unnamed.AppStorage;
import unnamed.Ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 5: liking from a list and unliking from the player, liking the player's shown page, and the favorites screen, liked after a new start, downloadable again after a delete. */
public class FavoritesTest extends AppTest {

    @Test
    public void aRingtoneLikedInAListShowsOnTheFavoritesScreenUntilThePlayerUnlikesIt() {
        RingPhoneMainActivity main = startMain();
        RecyclerView top = list(fragment(main, HistoryRingtoneFragment.class));
        click(rowView(top, 0).findViewById(R.id.btn_favourite));
        assertEquals("Ringtone 1", AppStorage.getInstance().<Ringtone>getList(7).get(0).getName());
        assertTrue(AppTest.<Ringtone>rows(top).get(0).isLiked());
        // Downloading calls updateDownloadCount, so that method gets an empty answer rather than
        // an error status.
        answers.put("updateDownloadCount", "[]");
        click(rowView(top, 0).findViewById(R.id.icon_menu));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.action_download));

        // Releasing AppStorage forces a fresh load, so the favorite below must come back from
        // storage, not from memory.
        AppStorage.release();
        main = startMain();
        main.showMyList(7);
        idle();
        Fragment favorites = main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_FAVORITE");
        assertEquals("Ringtone 1", AppTest.<Ringtone>rows(list(favorites)).get(0).getName());
        assertTrue(AppTest.<Ringtone>rows(list(favorites)).get(0).isLiked());
        click(rowView(list(favorites), 0).findViewById(R.id.icon_menu));
        // Deletes the downloaded file once the confirm dialog is accepted.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.action_delete_song));
        press(DialogAction.POSITIVE);
        main.onBackPressed();
        idle();
        main.showMyList(7);
        idle();
        favorites = main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_FAVORITE");
        click(rowView(list(favorites), 0).findViewById(R.id.icon_menu));
        // With the file gone the menu offers no delete, only download; downloading again brings
        // delete back.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.action_delete_song));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.action_download));
        click(rowView(list(favorites), 0).findViewById(R.id.icon_menu));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.action_delete_song));
        ShadowDialog.getLatestDialog().cancel();

        // Tapping the row opens the player on it, and the player's favorite button unlikes it,
        // emptying list 7 and the screen.
        click(rowView(list(favorites), 0).findViewById(R.id.layout_root));
        click(fragment(main, FragmentDragDrop.class).getView().findViewById(R.id.btn_favorite));
        assertEquals(0, AppStorage.getInstance().getList(7).size());
        assertEquals(0, list(favorites).getAdapter().getItemCount());

        click(rowView(list(fragment(main, HistoryRingtoneFragment.class)), 0).findViewById(R.id.layout_root));
        View player = fragment(main, FragmentDragDrop.class).getView();
        ((ViewPager) player.findViewById(R.id.view_pager_ringtone)).setCurrentItem(1);
        click(player.findViewById(R.id.btn_favorite));
        assertEquals("Ringtone 2", AppStorage.getInstance().<Ringtone>getList(7).get(0).getName());
    }
}
