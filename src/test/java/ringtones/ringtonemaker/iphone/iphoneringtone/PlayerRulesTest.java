/*
 * Builds playlists in PlaybackManager with the last ringtone selected, then checks what nextSong
 * returns at the end under each repeat mode stored in AppPreferences. A second test checks that
 * the PLAY action skips a ringtone whose audio is listed as missing.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.content.Intent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.PlaybackManager;
import unnamed.AppPreferences;
import unnamed.Ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The player's rules: repeat modes at the ends of the playlist, and a ringtone that can't be fetched. */
public class PlayerRulesTest extends AppTest {

    /**
     * The last item is selected so every check starts at the end of the playlist, where the repeat
     * mode decides what happens. The playlist is rebuilt after each mode change so that an earlier
     * nextSong cannot leave the position moved.
     */
    private PlaybackManager playlist(int... ids) {
        ArrayList<Ringtone> list = new ArrayList<>();
        for (int id : ids) list.add(ringtone(id));
        PlaybackManager manager = PlaybackManager.getInstance();
        manager.setPlaylist(list);
        manager.selectSong(list.get(list.size() - 1));
        return manager;
    }

    @Test
    public void repeatModesDecideWhatFollowsTheLastRingtone() {
        PlaybackManager manager = playlist(1, 2);
        // With no repeat mode set, nothing follows the last ringtone. Mode 2 wraps round to id 1.
        // Under mode 1, nextSong(true, false) returns the current song itself, while
        // nextSong(false, true) moves on to id 1. hasNextSong is then true, and after one
        // nextSong(false, false) it is false.
        assertNull(manager.nextSong(app, true, false));
        AppPreferences.setRepeatMode(app, 2);
        manager = playlist(1, 2);
        assertEquals(1, manager.nextSong(app, true, false).getId());
        AppPreferences.setRepeatMode(app, 1);
        manager = playlist(1, 2);
        assertSame(manager.getCurrentSong(), manager.nextSong(app, true, false));
        assertEquals(1, manager.nextSong(app, false, true).getId());
        assertTrue(manager.hasNextSong(app));
        manager.nextSong(app, false, false);
        assertFalse(manager.hasNextSong(app));
    }

    @Test
    public void aRingtoneWhoseAudioCannotBeFetchedIsSkipped() {
        // r1.mp3 is ringtone 1's audio, so PLAY on ringtone 1 must move on to ringtone 2 and play
        // that instead.
        missingAudio.add("r1.mp3");
        ArrayList<Ringtone> list = new ArrayList<>(Arrays.asList(ringtone(1), ringtone(2)));
        PlaybackManager.getInstance().setPlaylist(list);
        PlaybackManager.getInstance().selectSong(list.get(0));
        app.startService(new Intent(app, ringtones.ringtonemaker.iphone.iphoneringtone.playservice.RingPhoneMusicService.class)
                .setAction(app.getPackageName() + ".action.PLAY"));
        deliver();
        assertEquals(2, PlaybackManager.getInstance().getCurrentSong().getId());
        assertTrue(PlaybackManager.getInstance().isPlaying());
    }
}
