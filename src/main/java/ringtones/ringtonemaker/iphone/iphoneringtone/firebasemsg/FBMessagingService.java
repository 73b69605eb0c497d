/*
 * Handles incoming push messages. A non-empty data payload schedules a job through Firebase
 * JobDispatcher that targets FBJobService, which does nothing. A notification payload is posted as
 * a local notification that opens the splash activity. Both steps share one try block, so an
 * exception while scheduling also skips the notification. On Android O and later the channel is
 * created before posting, because a notification on a channel that does not exist is not shown
 * there.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.firebasemsg;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.RingPhoneSplashActivity;

public class FBMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // The data check comes first; a message carrying both a data map and a notification
            // both schedules the job and shows the notification.
            if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
                scheduleJob();
            }
            if (remoteMessage.getNotification() != null) {
                showNotification(remoteMessage.getNotification().getBody());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleJob() {
        // mustSchedule throws if the job cannot be scheduled. That exception reaches the catch in
        // onMessageReceived and stops the notification step.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        dispatcher.mustSchedule(dispatcher.newJobBuilder()
                .setService(FBJobService.class)
                .setTag(getPackageName() + "FBMessagingService")
                .build());
    }

    private void showNotification(String body) {
        try {
            // A notification payload with a null or empty body posts nothing.
            if (TextUtils.isEmpty(body)) {
                return;
            }
            Intent intent = new Intent(this, RingPhoneSplashActivity.class);
            // CLEAR_TOP makes the tap reuse the splash activity if it is already in the task,
            // clearing the activities above it instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT lets the PendingIntent fire only once. Request code 0 is fixed, so
            // every notification built here asks for the same PendingIntent identity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            String channelId = getPackageName() + ".N3";
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_notification_24dp)
                            .setContentTitle((CharSequence) getString(R.string.app_name))
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists with the same settings does nothing,
                // so calling this on every message is harmless.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, getPackageName() + "_CHANNEL1", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The fixed id 0 means each new message replaces the previous notification instead of
            // adding another.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
