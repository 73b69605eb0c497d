/*
 * Runs each ringtone action on row 3 of the main list through performRingtoneAction, in order.
 * Download must come first, because the later actions use the file it writes. Setting the
 * ringtone, notification and alarm inserts that file into the media provider and sets the
 * defaults. The contact action goes through a pick result, while cut and share start choosers.
 * Deleting through the options dialog removes the file and the stored entry, so the dialog offers
 * download again.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.HistoryRingtoneFragment;
import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.MyRingtoneFragment;
import unnamed.AppStorage;
import unnamed.Ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: download, set as ringtone, notification, alarm or a contact's ringtone, cut, share, delete. */
public class RingtoneActionsTest extends AppTest {

    @Test
    public void aRingtoneIsDownloadedSetAsEachSoundCutSharedAndDeleted() {
        // The download count request needs an answer, so it gets an empty array.
        answers.put("updateDownloadCount", "[]");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        RingPhoneMainActivity main = startMain();
        Ringtone ringtone = AppTest.<Ringtone>rows(list(fragment(main, HistoryRingtoneFragment.class))).get(3);
        // Download writes r3.mp3 under the storage root, puts its path first in list 4, shows it
        // on the my-ringtones list and reports ringtone_id 3.
        main.performRingtoneAction(ringtone, null, R.id.action_download);
        idle();
        File file = new File(AppStorage.getInstance().getRootDir(), "r3.mp3");
        assertTrue(file.isFile());
        assertEquals(file.getAbsolutePath(), AppStorage.getInstance().<Ringtone>getList(4).get(0).getLocalPath());
        assertEquals("Ringtone 3", AppTest.<Ringtone>rows(list(fragment(main, MyRingtoneFragment.class))).get(0).getName());
        assertEquals("3", calls("updateDownloadCount").get(0).queryParameter("ringtone_id"));

        main.performRingtoneAction(ringtone, null, R.id.action_set_ringtone);
        // Setting the ringtone inserts the downloaded file's path into the media provider, and the
        // default ringtone then points at the media authority.
        Uri media = RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE);
        assertEquals(file.getAbsolutePath(), MediaProvider.INSERTED.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getAuthority(), media.getAuthority());
        main.performRingtoneAction(ringtone, null, R.id.action_set_notification);
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION) != null);
        main.performRingtoneAction(ringtone, null, R.id.action_set_alarm);
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM) != null);

        main.performRingtoneAction(ringtone, null, R.id.action_set_contact);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "9");
        // The contact pick is answered with contact 9, and the app updates that contact with a
        // custom ringtone under the media content uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals(contact, MediaProvider.UPDATED.get(0));
        assertTrue(MediaProvider.UPDATES.get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE).startsWith("content://media/"));

        main.performRingtoneAction(ringtone, null, R.id.action_cut_ringtone);
        // Both cut and share start choosers, so the real intent is read from EXTRA_INTENT; share
        // must attach a stream.
        Intent cut = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, cut.getAction());
        assertEquals("audio/*", cut.getType());
        main.performRingtoneAction(ringtone, null, R.id.action_share);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        main.showOptionsDialog(null, ringtone);
        // Delete asks for confirmation, and only the positive button removes the file and empties
        // list 4.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.action_delete_song));
        press(DialogAction.POSITIVE);
        assertFalse(file.exists());
        assertEquals(0, AppStorage.getInstance().getList(4).size());
        main.showOptionsDialog(null, ringtone);
        // Once deleted, the ringtone is no longer local, so its options dialog offers download
        // again.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.action_download));
    }
}
