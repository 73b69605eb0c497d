/*
 * Wraps the system AudioManager to request and give up music-stream audio focus, and turns the
 * platform's focus-change codes into calls on an AudioFocusCallback. The same helper object is the
 * listener for both the request and the abandon, so abandoning gives up the focus this helper
 * obtained.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.playservice;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;
    private AudioFocusCallback callback;
    public AudioFocusHelper(Context ctx, AudioFocusCallback callback) {
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
    }

    /** Requests audio focus. Returns whether request was successful or not. */
    public boolean requestFocus() {
        // Asks for full, long-term focus on the music stream; only AUDIOFOCUS_REQUEST_GRANTED
        // counts as success, and any other result yields false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    /** Abandons audio focus. Returns whether request was successful or not. */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (this.callback == null) {
            return;
        }
        // Permanent and transient loss both report no ducking, so the callback cannot tell them
        // apart. Only the can-duck transient loss passes true, and any other code, such as a
        // transient gain, is dropped.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                this.callback.onFocusGained();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                this.callback.onFocusLost(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                this.callback.onFocusLost(true);
                break;
            default:
                break;
        }
    }
}
