/*
 * Holds the shared playback state as a lazily created singleton: the playlist, the current song
 * and its index, the MediaPlayer the service created, and a finished flag. setPlaylist and
 * selectSong place the cursor, while nextSong and previousSong move it according to the repeat
 * mode read from AppPreferences and return null when playback should stop. release also drops the
 * singleton itself, so a later getInstance returns a fresh object with no playlist.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.playservice;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.NetworkUtils;
import unnamed.Ringtone;

public class PlaybackManager {
    private final static String TAG = "PlaybackManager";
    private static PlaybackManager instance;
    private ArrayList<Ringtone> playlist;
    private Ringtone currentSong;
    /**
     * -1 means no position; otherwise it is an index into playlist.
     */
    private int currentIndex = -1;
    private MediaPlayer mediaPlayer;
    /**
     * The service sets this true while a song loads and false once it is prepared or fails to
     * load.
     */
    private boolean finished;
    private PlaybackManager() {
    }

    public static PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
        }
        return instance;
    }

    /**
     * Unlike clearPlaylist, this also forgets the MediaPlayer reference and the singleton. It does
     * not stop or release the player; the service does that itself before calling this.
     */
    public void release() {
        if (playlist != null) {
            playlist.clear();
            playlist = null;
        }
        currentSong = null;
        mediaPlayer = null;
        instance = null;
    }

    public void clearPlaylist() {
        if (playlist != null) {
            playlist.clear();
            playlist = null;
        }
        finished = false;
        currentIndex = -1;
        currentSong = null;
    }

    /**
     * Keeps the cursor on the current song when the new list holds an equal entry, and otherwise
     * starts at 0. An empty list gives -1, and a null list leaves currentIndex unchanged.
     */
    public void setPlaylist(ArrayList<Ringtone> pList) {
        if (playlist != null) {
            playlist.clear();
            playlist = null;
        }
        finished = false;
        if (pList != null) {
            if (pList.size() > 0) {
                boolean shouldResetIndex = true;
                if (currentSong != null) {
                    for (Ringtone pl : pList) {
                        if (currentSong.equals(pl)) {
                            currentIndex = pList.indexOf(pl);
                            shouldResetIndex = false;
                            break;
                        }
                    }
                }
                if (shouldResetIndex) {
                    currentIndex = 0;
                }
            } else {
                currentIndex = -1;
            }
        }
        playlist = pList;
    }

    /**
     * currentSong is set even when no equal entry is found, and in that case currentIndex keeps
     * its earlier value. False is returned for a missing entry only when that earlier value is
     * negative, and the index is then reset to 0.
     */
    public boolean selectSong(Ringtone pSong) {
        if (playlist == null || playlist.size() <= 0 || pSong == null) {
            return false;
        }
        currentSong = pSong;
        currentSong.setChecked(false);
        for (Ringtone pl : playlist) {
            if (pl.equals(pSong)) {
                currentIndex = playlist.indexOf(pl);
                break;
            }
        }
        if (currentIndex < 0) {
            currentIndex = 0;
            return false;
        }
        return true;
    }

    public ArrayList<Ringtone> getPlaylist() {
        return playlist;
    }

    public Ringtone getCurrentSong() {
        return currentSong;
    }

    /**
     * Returns the next song to play, or null to stop. With repeat mode 1 and auto play, the
     * current song is returned again without moving. Past the end, the cursor wraps to 0 and the
     * first song becomes current, but it is returned only for mode 2 or pCheckPlay. Example: size
     * 3, index 2, mode 0, no check gives index 0 with the first song current and a null result.
     */
    public Ringtone nextSong(Context pContext, boolean pAutoPlay, boolean pCheckPlay) {
        if (playlist != null) {
            int pSize = playlist.size();
            if (pSize > 0 && currentIndex >= 0 && currentIndex <= pSize) {
                int playMode = AppPreferences.getRepeatMode(pContext);
                // mode 1 repeats the current song on auto play
                if (playMode == 1 && pAutoPlay) {
                    if (currentSong != null) {
                        return currentSong;
                    }
                }
                currentIndex++;
                if (currentIndex >= pSize) {
                    currentIndex = 0;
                    currentSong = playlist.get(currentIndex);
                    // mode 2 wraps around to the start of the list
                    if (playMode == 2 || pCheckPlay) {
                        currentSong.setChecked(false);
                        return currentSong;
                    }
                } else {
                    currentSong = playlist.get(currentIndex);
                    currentSong.setChecked(false);
                    return currentSong;
                }
            }
        }
        return null;
    }

    /**
     * Mirrors nextSong with no repeat-one case. Before the start, the cursor wraps to the last
     * entry, which is returned only in mode 2 or with pAutoPlay. Example: size 4 and index 0 gives
     * index 3.
     */
    public Ringtone previousSong(Context pContext, boolean pAutoPlay) {
        if (playlist != null) {
            int pSize = playlist.size();
            if (pSize > 0 && currentIndex >= 0 && currentIndex <= pSize) {
                int playMode = AppPreferences.getRepeatMode(pContext);
                currentIndex--;
                if (currentIndex < 0) {
                    currentIndex = pSize - 1;
                    currentSong = playlist.get(currentIndex);
                    if (playMode == 2 || pAutoPlay) {
                        currentSong.setChecked(false);
                        return currentSong;
                    }
                } else {
                    currentSong = playlist.get(currentIndex);
                    currentSong.setChecked(false);
                    return currentSong;
                }
            }
        }
        return null;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer pPlayer) {
        mediaPlayer = pPlayer;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean pFinished) {
        finished = pFinished;
    }

    /**
     * True only when a player exists with a nonzero audio session and reports playing; any
     * exception from the player counts as not playing.
     */
    public boolean isPlaying() {
        try {
            if (hasAudioSession()) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean hasAudioSession() {
        try {
            // A missing player is treated as session id 0, meaning no session.
            int pAudioSessionId = mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
            return pAudioSessionId != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs at least two songs and a cursor before the last entry; there is no wraparound, so the
     * last position reports false whatever the repeat mode. It also reports false while
     * NetworkUtils reports no connection and the current song's hasLocalPath is false.
     */
    public boolean hasNextSong(Context pContext) {
        try {
            if (playlist != null && playlist.size() >= 2) {
                if (currentSong != null && !currentSong.hasLocalPath() && !NetworkUtils.isConnected(pContext)) {
                    return false;
                }
                return currentIndex >= 0 && currentIndex < playlist.size() - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isCurrentSong(long songId) {
        return currentSong != null && (currentSong.getId() == songId);
    }
}
