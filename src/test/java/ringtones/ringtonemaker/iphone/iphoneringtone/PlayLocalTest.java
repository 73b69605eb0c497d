/*
 * Opens RingPhonePlayLocalActivity with a view intent for an audio file and checks the name,
 * duration and play state it shows. The ringtone and alarm buttons set default sounds through a
 * media-store insert. The contact button starts a pick, cut starts an edit chooser, and the
 * open-app button starts the main activity and finishes this screen. A file the player cannot open
 * finishes the screen as soon as it starts.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: an audio file opened with the app plays and can be set, cut or left. */
public class PlayLocalTest extends AppTest {

    @Test
    public void anOpenedFilePlaysAndIsSetAsSoundsCutOrLeft() throws Exception {
        // WRITE_SETTINGS is granted so that setting default sounds can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        File file = new File(app.getExternalFilesDir(null), "tune.mp3");
        // The file only has to exist; its hundred zero bytes are never checked.
        Files.write(file.toPath(), new byte[100]);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/*");
        RingPhonePlayLocalActivity screen = start(RingPhonePlayLocalActivity.class, view);
        assertEquals("tune.mp3", ((TextView) screen.findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals("0:10", ((TextView) screen.findViewById(R.id.tv_duration)).getText().toString());
        ImageView play = screen.findViewById(R.id.fb_play);
        // Playback starts when the screen opens, so the button shows pause, and one click switches
        // it to the play icon.
        assertEquals(R.drawable.ic_pause_white_36dp, drawableRes(play));
        click(play);
        assertEquals(R.drawable.ic_play_arrow_white_36dp, drawableRes(play));

        click(screen.findViewById(R.id.btn_ringtone));
        // Setting the ringtone inserts the file's absolute path into the media provider's _data
        // column.
        assertEquals(file.getAbsolutePath(), MediaProvider.INSERTED.get(0).getAsString("_data"));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
        click(screen.findViewById(R.id.btn_alarm_sound));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_ALARM));
        click(screen.findViewById(R.id.btn_contact_ringtone));
        assertEquals(Intent.ACTION_PICK, shadowOf(app).getNextStartedActivity().getAction());
        click(screen.findViewById(R.id.btn_cut));
        // Cut starts a chooser that wraps an ACTION_EDIT intent.
        assertEquals(Intent.ACTION_EDIT, ((Intent) shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(screen.findViewById(R.id.btn_open_app));
        assertEquals(RingPhoneMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        File missing = new File(file.getParent(), "missing.mp3");
        // ShadowMediaPlayer throws this IOException when it is given the missing file's path, and
        // the activity must finish as a result.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing.getAbsolutePath()), new IOException("no such file"));
        assertTrue(start(RingPhonePlayLocalActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(missing))).isFinishing());
    }
}
