/*
 * Builds a RemoteMessage from a bundle and passes it to FBMessagingService. It checks that
 * notification 0 shows the body text and opens the splash activity. It also checks that the
 * message starts FBJobService, which is then created and given one start command.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import ringtones.ringtonemaker.iphone.iphoneringtone.firebasemsg.FBJobService;
import ringtones.ringtonemaker.iphone.iphoneringtone.firebasemsg.FBMessagingService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: a push message shows a notification that opens the app; a data message schedules the job. */
public class PushTest extends AppTest {

    @Test
    public void aNotificationOpensTheAppAndDataSchedulesTheJob() {
        FBMessagingService service = Robolectric.buildService(FBMessagingService.class).create().get();
        Bundle message = new Bundle();
        // The body text set here is the content text expected on the notification below, and genre
        // is sent as a data entry.
        message.putString("gcm.n.body", "New ringtones");
        message.putString("gcm.n.e", "1");
        message.putString("genre", "7");
        service.onMessageReceived(new RemoteMessage(message));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("New ringtones", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RingPhoneSplashActivity.class.getName(), opens.getComponent().getClassName());
        // The job is the next service started on the application, read before anything else can
        // start one.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(FBJobService.class.getName(), job.getComponent().getClassName());
        // The job service is created from that intent and run once with start id 1, so it must
        // handle the message data without throwing.
        Robolectric.buildService(FBJobService.class, job).create().startCommand(0, 1);
    }
}
