/*
 * Receives audio focus changes; the flag on loss says whether playback may duck.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.playservice;

public interface AudioFocusCallback {
    public void onFocusGained();
    public void onFocusLost(boolean pCanDuck);
}
