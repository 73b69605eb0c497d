/*
 * Rates a ringtone through the rate dialog and checks the addRateRingtone request and the rating
 * stored on the ringtone. It then feeds progress to the player fragment to show that
 * updateListenCount is sent once, when playback reaches 80% of the ringtone's timestamp length.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.FragmentDragDrop;
import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.PlaybackManager;
import unnamed.Ringtone;

import static org.junit.Assert.assertEquals;

/** Job 12: rating a ringtone, and the listen count reported once it has played 80%. */
public class RateTest extends AppTest {

    @Test
    public void aRatingIsSentAndAListenIsCountedOnceAtEightyPercent() {
        // Both requests are answered with empty arrays.
        answers.put("addRateRingtone", "[]");
        answers.put("updateListenCount", "[]");
        RingPhoneMainActivity main = startMain();
        Ringtone ringtone = ringtone(4);
        main.showRateDialog(ringtone);
        ((MaterialRatingBar) latestDialog().getCustomView().findViewById(R.id.dialog_rate_ratingBar)).setRating(4);
        press(DialogAction.POSITIVE);
        // A rating of 4 is sent as "4.0" with ringtone_id 4, and the ringtone object keeps 4 as
        // its rating.
        assertEquals("4.0", calls("addRateRingtone").get(0).queryParameter("rate"));
        assertEquals("4", calls("addRateRingtone").get(0).queryParameter("ringtone_id"));
        assertEquals(4, ringtone.getRated());

        // A timestamp of 10000 puts the 80% mark at 8000. Progress of 7000 sends nothing, 8000
        // sends the count, and 9000 must not send it again.
        ringtone.setTimestamp(10000);
        PlaybackManager.getInstance().setPlaylist(new ArrayList<>(Arrays.asList(ringtone)));
        PlaybackManager.getInstance().selectSong(ringtone);
        FragmentDragDrop player = fragment(main, FragmentDragDrop.class);
        player.updateProgress(7000);
        idle();
        assertEquals(0, calls("updateListenCount").size());
        player.updateProgress(8000);
        player.updateProgress(9000);
        idle();
        assertEquals(1, calls("updateListenCount").size());
        assertEquals("4", calls("updateListenCount").get(0).queryParameter("ringtone_id"));
    }
}
