package ringtones.ringtonemaker.iphone.iphoneringtone.playservice;

/**
 * Receives player state changes for display; onLoading's flag tells whether a song is loading.
 */
public interface PlaybackListener {
    void onPlay();
    void onPlayerPause();
    void onPlayerStop();
    void onLoading(boolean loading);
    void onSeek(int progress);
}
