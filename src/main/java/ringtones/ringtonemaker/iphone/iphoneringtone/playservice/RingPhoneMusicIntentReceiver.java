/*
 * Turns notification-button broadcasts and the system's audio-becoming-noisy event into start
 * commands for RingPhoneMusicService. The service's actions carry the package name as a prefix. A
 * noisy event, such as headphones being unplugged, becomes a pause. Next also carries value 1,
 * which the service reads as the check-play flag, so that next wraps from the last song to the
 * first.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.playservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.Ringtone;

public class RingPhoneMusicIntentReceiver extends BroadcastReceiver {
    public static final String TAG = RingPhoneMusicIntentReceiver.class.getSimpleName();
    private ArrayList<Ringtone> playlist;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        playlist = PlaybackManager.getInstance().getPlaylist();
        String pkg = context.getPackageName();
        if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            sendServiceAction(context, ".action.PAUSE");
        } else if (action.equals(pkg + ".action.NEXT")) {
            Intent i = new Intent(context, RingPhoneMusicService.class);
            i.setAction(context.getPackageName() + ".action.NEXT");
            i.putExtra("value", 1);
            context.startService(i);
        } else if (action.equals(pkg + ".action.TOGGLE_PLAYBACK")) {
            sendServiceAction(context, ".action.TOGGLE_PLAYBACK");
        } else if (action.equals(pkg + ".action.PREVIOUS")) {
            sendServiceAction(context, ".action.PREVIOUS");
        } else if (action.equals(pkg + ".action.STOP")) {
            sendServiceAction(context, ".action.STOP");
        }
    }

    /**
     * Adds the package-name prefix so the action matches the service's equality checks.
     */
    private void sendServiceAction(Context context, String action) {
        Intent intent = new Intent(context, RingPhoneMusicService.class);
        intent.setAction(context.getPackageName() + action);
        context.startService(intent);
    }

}
