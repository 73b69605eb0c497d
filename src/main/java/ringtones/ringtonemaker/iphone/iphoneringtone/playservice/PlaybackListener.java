package ringtones.ringtonemaker.iphone.iphoneringtone.playservice;

/**
 * Receives player state changes for display; onPlayingChanged's flag tells whether the song plays.
 */
public interface PlaybackListener {
    void onPlaybackStopped();
    void onLoadingStarted();
    void onLoadingFinished();
    void onPlayingChanged(boolean playing);
    void onSeek(int progress);
}
