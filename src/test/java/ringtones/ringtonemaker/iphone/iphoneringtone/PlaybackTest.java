/*
 * Plays row 0 of the main list and then drives playback from the mini player, the intent receiver
 * and the full player fragment. deliver() returns the music service, and it is called after each
 * action before PlaybackManager is checked, so commands are passed on before their effect is
 * asserted. The sequence runs through pause, toggle, noisy audio, next, repeat, seek, previous and
 * stop.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;

import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.FragmentDragDrop;
import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.HistoryRingtoneFragment;
import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.PlaybackManager;
import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.RingPhoneMusicIntentReceiver;
import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.RingPhoneMusicService;
import unnamed.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: playback from a list, the mini and full players, the notification and unplugged headphones. */
public class PlaybackTest extends AppTest {

    @Test
    public void aTappedRingtonePlaysAndThePlayersNotificationAndHeadphonesControlIt() {
        RingPhoneMainActivity main = startMain();
        click(rowView(list(fragment(main, HistoryRingtoneFragment.class)), 0).findViewById(R.id.icon_play));
        RingPhoneMusicService service = deliver();
        assertTrue(PlaybackManager.getInstance().isPlaying());
        // A ringtone played straight from the list is not a stored one.
        assertFalse(PlaybackManager.getInstance().getCurrentSong().isStored());
        assertEquals("Ringtone 1", ((TextView) main.findViewById(R.id.tv_song)).getText().toString());
        ImageView play = main.findViewById(R.id.btn_small_play);
        assertEquals(R.drawable.ic_pause_white_36dp, drawableRes(play));
        // While it is playing, the service runs in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        click(play);
        deliver();
        assertFalse(PlaybackManager.getInstance().isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, drawableRes(play));

        // The receiver's actions carry the package name as a prefix, and toggle resumes the song
        // paused just before.
        new RingPhoneMusicIntentReceiver().onReceive(app, new Intent(app.getPackageName() + ".action.TOGGLE_PLAYBACK"));
        deliver();
        assertTrue(PlaybackManager.getInstance().isPlaying());
        // ACTION_AUDIO_BECOMING_NOISY, sent when headphones are unplugged, pauses playback.
        new RingPhoneMusicIntentReceiver().onReceive(app, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        deliver();
        assertFalse(PlaybackManager.getInstance().isPlaying());

        // Next moves from Ringtone 1 to Ringtone 2 and plays it, even though playback was paused.
        click(main.findViewById(R.id.btn_small_next));
        deliver();
        assertEquals("Ringtone 2", PlaybackManager.getInstance().getCurrentSong().getName());
        assertTrue(PlaybackManager.getInstance().isPlaying());

        View player = fragment(main, FragmentDragDrop.class).getView();
        click(player.findViewById(R.id.cb_repeat));
        // One click on the repeat box stores repeat mode 1.
        assertEquals(1, AppPreferences.getRepeatMode(main));
        SeekBar seekBar = player.findViewById(R.id.seekBar1);
        // A user change of the seek bar to 50 does not seek directly; it starts an ACTION_SEEK
        // service intent whose value extra is 5000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        Intent seek = shadowOf(app).getNextStartedService();
        assertTrue(seek.getAction().endsWith(".action.ACTION_SEEK"));
        assertEquals(5000, seek.getIntExtra("value", 0));
        click(player.findViewById(R.id.btn_prev));
        deliver();
        // Previous goes back from Ringtone 2 to Ringtone 1.
        assertEquals("Ringtone 1", PlaybackManager.getInstance().getCurrentSong().getName());

        new RingPhoneMusicIntentReceiver().onReceive(app, new Intent(app.getPackageName() + ".action.STOP"));
        deliver();
        // The STOP action makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
