/*
 * Runs playback as a started service driven only by action intents; binding returns null. Each
 * load resolves the song's path on a background executor, then returns to the main thread to
 * prepare a MediaPlayer asynchronously. The player starts once prepared, but only when audio focus
 * allows. The song order comes from the PlaybackManager singleton, which also receives the current
 * player. State changes and progress go out as broadcasts of a single action with an "action"
 * extra. A foreground notification offers stop, next and play/pause buttons, routed back through
 * RingPhoneMusicIntentReceiver. A stop with the kill flag tears down the player, the
 * PlaybackManager instance and the service.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.playservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.RingPhoneMainActivity;

import unnamed.AppExecutors;
import unnamed.FileUtil;
import unnamed.Ringtone;

public class RingPhoneMusicService extends Service implements AudioFocusCallback {
    public static final String TAG = RingPhoneMusicService.class.getSimpleName();
    private Ringtone currentSong;
    // 1 preparing, 2 playing, 3 paused, 4 idle, 5 error
    private int playbackState = 4;
    /**
     * Set while a song's path is being resolved. requestPlayback ignores new requests until
     * onSourceReady or stopPlayback clears it, so two loads cannot overlap.
     */
    private boolean isPreparing;
    /**
     * Maps to player behaviour in updatePlayback: no focus pauses, can-duck plays at reduced
     * volume, and focused plays at full volume.
     */
    private enum AudioFocus {
        NO_FOCUS_NO_DUCK, NO_FOCUS_CAN_DUCK, FOCUSED
    }

    private AudioFocusHelper audioFocusHelper = null;
    private MediaPlayer mediaPlayer = null;
    private AudioFocus audioFocus = AudioFocus.NO_FOCUS_NO_DUCK;
    private Notification notification = null;
    /**
     * Bound to the looper of the thread that constructs the service, which for a Service is the
     * main thread. It carries only the once-a-second position updates, which
     * removeCallbacksAndMessages(null) cancels.
     */
    private Handler handler = new Handler();
    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent pIntent) {
        return null;
    }

    public RingPhoneMusicService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
    }

    @Override
    public int onStartCommand(Intent intent, int pFlags, int startId) {
        String pkg = getPackageName();
        String action = intent.getAction();
        // The value extra has two meanings: 1 sets the check-play flag for next and auto play for
        // previous, while for seek it is the target position in milliseconds.
        int value = intent.getIntExtra("value", -1);
        if(TextUtils.isEmpty(action)) return START_NOT_STICKY;
        if (action.equals(pkg + ".action.TOGGLE_PLAYBACK")) {
            togglePlayback();
        } else if (action.equals(pkg + ".action.PLAY")) {
            play(true);
        } else if (action.equals(pkg + ".action.PAUSE")) {
            pause();
        } else if (action.equals(pkg + ".action.NEXT")) {
            // A next from the notification arrives with value 1, so moving past the last song
            // still returns the first one.
            moveToSong(false, value == 1);
        } else if (action.equals(pkg + ".action.STOP")) {
            stopPlayback(true);
        } else if (action.equals(pkg + ".action.PREVIOUS")) {
            playPrevious(value == 1);
        }else if(action.equals(pkg+ ".action.ACTION_SEEK")){
            seekTo(intent.getIntExtra("value", -1));
        }
        // With START_NOT_STICKY the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * A null from previousSong, which happens when it wraps without repeat mode 2 or auto play,
     * ends in an error stop that also stops the service.
     */
    private void playPrevious(boolean pAutoPlay) {
        try {
            currentSong = PlaybackManager.getInstance().previousSong(this, pAutoPlay);
            if (currentSong != null) {
                requestPlayback();
            } else {
                playbackState = 5;
                stopPlayback(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paused or idle goes to play; every other state goes to pause, which changes nothing unless
     * the state is playing.
     */
    private void togglePlayback() {
        try {
            if (playbackState == 3 || playbackState == 4) {
                play(false);
            } else {
                pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pPlayFromNotification forces a fresh load of the current song, even from pause. Without it,
     * a paused player resumes in place, while idle or playing reloads the song from the start.
     */
    private void play(boolean pPlayFromNotification) {
        ArrayList<Ringtone> pl = PlaybackManager.getInstance().getPlaylist();
        if (pl == null) {
            playbackState = 5;
            stopPlayback(true);
            return;
        }

        currentSong = PlaybackManager.getInstance().getCurrentSong();
        if (currentSong == null) {
            playbackState = 5;
            stopPlayback(true);
            return;
        }
        if (playbackState == 4 || playbackState == 2 || pPlayFromNotification) {
            requestPlayback();
            sendState(".action.NEXT");
        } else if (playbackState == 3) {
            playbackState = 2;
            updatePlayback();
            showNotification();
        }
    }

    /**
     * Focus is requested before every load. A request that arrives while a path is still being
     * resolved is dropped, and the earlier load goes on.
     */
    private synchronized void requestPlayback() {
        acquireFocus();
        if (!isPreparing) {
            playbackState = 4;
            isPreparing = true;
            if (currentSong == null) {
                playbackState = 5;
                stopPlayback(true);
            } else {
                if (PlaybackManager.getInstance().isPlaying()) {
                    releasePlayer();
                }
                loadSong();
            }
        }
    }

    /**
     * Cancels pending position updates and drops the old player before the new path is resolved.
     * The manager is marked finished for the duration of loading. The path lookup runs on the
     * background executor, and its result comes back through the main thread executor.
     */
    private synchronized void loadSong() {

        if (currentSong != null) {
            handler.removeCallbacksAndMessages(null);
            releasePlayer();
            sendState(".action.LOADING");
            PlaybackManager.getInstance().setFinished(true);
            showNotification();
            AppExecutors.getInstance().backgroundExecutor().execute(this::resolveSongPath);
        }
    }

    /**
     * Runs on the background executor; the player is touched only after the hop back to the main
     * thread.
     */
    private void resolveSongPath() {
        final String path = currentSong.resolvePath(this, true);
        AppExecutors.getInstance().mainThreadExecutor().execute(() -> onSourceReady(path));
    }

    /**
     * An empty path moves to the next song when hasNextSong allows. Otherwise it ends with an
     * error stop, after telling listeners to dismiss the loading state.
     */
    private void onSourceReady(String pPath) {
        isPreparing = false;
        if (!TextUtils.isEmpty(pPath)) {
            setDataSourceAndPrepare(pPath);
        } else {
            PlaybackManager.getInstance().setFinished(false);
            if (PlaybackManager.getInstance().hasNextSong(this)) {
                playbackState = 4;
                playNext(true);
                sendState(".action.NEXT");
            } else {
                playbackState = 5;
                sendState(".action.DIMISS_LOADING");
                stopPlayback(true);
            }
        }
    }

    /**
     * Returns true once prepareAsync is queued; playback itself starts in onPrepared. An exception
     * from setDataSource or prepareAsync stops the service. If createPlayer failed, there is no
     * player and false is returned.
     */
    private boolean setDataSourceAndPrepare(final String pPath) {
        createPlayer();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDataSource(pPath);
                playbackState = 1;
                mediaPlayer.prepareAsync();
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, "IOException playing next song: " + e.getMessage());
            e.printStackTrace();
            stopPlayback(true);
        }
        return false;
    }

    /**
     * Only the playing state pauses; paused, preparing and idle are left alone. A missing song or
     * player is treated as an error and stops the service, and a failed pause moves on to the next
     * song.
     */
    private void pause() {
        if (currentSong == null || mediaPlayer == null) {
            playbackState = 5;
            stopPlayback(true);
            return;
        }

        try {
            if (playbackState == 2) {
                playbackState = 3;
                mediaPlayer.pause();
                showNotification();
                sendState(".action.PAUSE");
            }
        } catch (Exception e) {
            e.printStackTrace();
            playNext(false);
        }
    }

    private void playNext(boolean pAutoPlay) {
        moveToSong(pAutoPlay, false);
    }

    /**
     * pAutoPlay enables repeat-one in nextSong, and pCheckPlay lets the wrap at the list end
     * return the first song. A null result stops with state 4, so the STOP broadcast carries no
     * error value.
     */
    private void moveToSong(final boolean pAutoPlay, boolean pCheckPlay) {
        try {
            currentSong = PlaybackManager.getInstance().nextSong(this, pAutoPlay, pCheckPlay);
            if (currentSong != null) requestPlayback();
            else {
                playbackState = 4;
                stopPlayback(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPlayback(boolean pStopService) {
        isPreparing = false;
        try {
            // The error code must be read before stopAndRelease, because releasePlayer resets
            // playbackState to 4. State 5 sends value 1, and any other state sends no value.
            int errorCode = playbackState == 5 ? 1 : -1;
            stopAndRelease(pStopService);
            broadcastState(".action.STOP", errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAndRelease(true);
        try {
            // Audio focus is given up only here, not in stopPlayback, so it stays held until the
            // service is destroyed.
            releaseFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        notification = null;
    }

    /**
     * With pKillService the foreground state is also dropped, PlaybackManager released, which
     * nulls its instance (the next getInstance starts with no playlist), and the service stopped.
     */
    private void stopAndRelease(boolean pKillService) {
        // Pending position updates are cancelled first so that none of them runs against a
        // released player.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        if (pKillService) {
            try {
                stopForeground(true);
                PlaybackManager.getInstance().release();
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets playbackState to 4 even when there is no player, so a caller that needs another state
     * must assign it afterwards or read it beforehand.
     */
    private void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                PlaybackManager.getInstance().setMediaPlayer(null);
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playbackState = 4;
    }

    private void createPlayer() {
        try {

            // The partial wake lock keeps the CPU running during playback with the screen off,
            // which needs the WAKE_LOCK permission. The player is registered with PlaybackManager
            // so that isPlaying and hasAudioSession can see it.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this::onPrepared);
            mediaPlayer.setOnCompletionListener(this::onCompletion);
            mediaPlayer.setOnErrorListener(this::onError);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            PlaybackManager.getInstance().setMediaPlayer(mediaPlayer);
        } catch (Exception e) {
            e.printStackTrace();
            playbackState = 5;
            stopPlayback(true);
        }
    }

    /**
     * Stores the duration in the song's timestamp, which updatePosition uses as its stop point. It
     * then starts through updatePlayback, which starts the player only when focus is held or
     * duckable.
     */
    private void onPrepared(MediaPlayer mp) {
        sendState(".action.DIMISS_LOADING");
        PlaybackManager.getInstance().setFinished(false);
        playbackState = 2;
        if (currentSong != null) {
            currentSong.setTimestamp(mp.getDuration());
        }
        updatePlayback();
        showNotification();
    }

    /**
     * -100 is sent as the position value on completion; -1 could not be used, because
     * broadcastState leaves the extra out for it. Moving on as auto play means repeat mode 1
     * replays the same song.
     */
    private void onCompletion(MediaPlayer mp) {
        broadcastState(".action.UPDATE_POS", -100);
        playbackState = 4;
        playNext(true);
        sendState(".action.NEXT");
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so the completion listener is not
     * called afterwards.
     */
    private boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            PlaybackManager.getInstance().setFinished(false);
            if (PlaybackManager.getInstance().hasNextSong(this)) {
                playbackState = 4;
                playNext(true);
                sendState(".action.NEXT");
            } else {
                playbackState = 5;
                sendState(".action.DIMISS_LOADING");
                stopPlayback(true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onFocusGained() {
        try {
            audioFocus = AudioFocus.FOCUSED;
            if (playbackState == 2) {
                updatePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusLost(boolean canDuck) {
        try {
            audioFocus = canDuck ? AudioFocus.NO_FOCUS_CAN_DUCK : AudioFocus.NO_FOCUS_NO_DUCK;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                updatePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the request when focus is already held. Loading continues even when focus is denied,
     * but updatePlayback will not start the player while focus stays NO_FOCUS_NO_DUCK.
     */
    private void acquireFocus() {
        try {
            if (audioFocus != null && audioFocus != AudioFocus.FOCUSED && audioFocusHelper != null && audioFocusHelper.requestFocus()) {
                audioFocus = AudioFocus.FOCUSED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseFocus() {
        try {
            if (audioFocus != null && audioFocus == AudioFocus.FOCUSED && audioFocusHelper != null && audioFocusHelper.abandonFocus()) {
                audioFocus = AudioFocus.NO_FOCUS_NO_DUCK;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only in states 2 and 3. Without focus, a running player is paused and playbackState is
     * left unchanged. Otherwise the volume is set to 0.1 when ducking or 1.0 when focused, and a
     * stopped player is started along with position updates, which is how play resumes from the
     * paused state.
     */
    private void updatePlayback() {
        try {
            if (mediaPlayer == null || playbackState == 4 || (playbackState != 2 && playbackState != 3)) {
                return;
            }
            if (audioFocus == AudioFocus.NO_FOCUS_NO_DUCK) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    handler.removeCallbacksAndMessages(null);
                    sendState(".action.PAUSE");
                }
            } else {
                if (audioFocus == AudioFocus.NO_FOCUS_CAN_DUCK) {
                    mediaPlayer.setVolume(0.1f, 0.1f);
                } else {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    schedulePositionUpdate();
                    sendState(".action.PLAY");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls once a second; each update schedules the next.
     */
    private void schedulePositionUpdate() {
        handler.postDelayed(this::updatePosition, 1000);
    }

    private void updatePosition() {
        if (mediaPlayer != null && currentSong != null) {
            try {
                int cpos = mediaPlayer.getCurrentPosition();
                broadcastState(".action.UPDATE_POS", cpos);
                // Stops rescheduling once the position reaches the duration stored in onPrepared.
                // Example: with a 30000 ms duration, a position of 30000 schedules nothing
                // further.
                if (cpos < currentSong.getTimestamp())
                    schedulePositionUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every state goes out under one broadcast action, with the package-prefixed state in the
     * action extra. -1 means no value extra, so -1 itself can never be sent as a value.
     */
    public void broadcastState(String action, int pCPos) {
        try {
            Intent intent = new Intent(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
            if (pCPos != -1) {
                intent.putExtra("value", pCPos);
            }
            intent.putExtra("action", getPackageName() + action);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendState(String action) {
        broadcastState(action, -1);
    }


    /**
     * Rebuilds and reposts the whole notification on each change, using startForeground with id 12
     * so the service stays in the foreground while a song is loaded. On Oreo and above, the
     * channel is created on every call, and the system keeps one channel per id.
     */
    private void showNotification() {
        if (this.currentSong == null) return;
        try {
            final String pkg = getPackageName();
            Intent notificationIntent = new Intent(getApplicationContext(), RingPhoneMainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 12, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            String channelId = getPackageName() + ".N2";
            if (FileUtil.isAtLeastOreo()) {
                try {
                    NotificationChannel mChannel = new NotificationChannel(channelId, "RingPhone2019Channel", NotificationManager.IMPORTANCE_LOW);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    mChannel.setShowBadge(true);
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationManager.createNotificationChannel(mChannel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this);
            notifyBuilder.setVisibility(1);
            notifyBuilder.setSmallIcon(R.drawable.ic_notifications_on_white_24dp);
            notifyBuilder.setColor(getResources().getColor(R.color.notification_color));
            notifyBuilder.setOngoing(false);
            if (FileUtil.isAtLeastOreo()) {
                notifyBuilder.setChannelId(channelId);
            }

            // All three buttons use request code 100, but their actions differ, so the system
            // keeps them as separate PendingIntents.
            Intent i = new Intent(this, RingPhoneMusicIntentReceiver.class);
            i.setAction(pkg + ".action.NEXT");
            PendingIntent nextPI = PendingIntent.getBroadcast(this, 100, i, 0);

            i = new Intent(this, RingPhoneMusicIntentReceiver.class);
            i.setAction(pkg + ".action.STOP");
            PendingIntent stopPI = PendingIntent.getBroadcast(this, 100, i, 0);

            i = new Intent(this, RingPhoneMusicIntentReceiver.class);
            i.setAction(pkg + ".action.TOGGLE_PLAYBACK");
            PendingIntent togglePlayPausePI = PendingIntent.getBroadcast(this, 100, i, 0);

            RemoteViews smallContentView = new RemoteViews(getPackageName(), R.layout.item_small_notification_music);
            smallContentView.setOnClickPendingIntent(R.id.btn_stop, stopPI);
            smallContentView.setOnClickPendingIntent(R.id.btn_next, nextPI);
            smallContentView.setOnClickPendingIntent(R.id.btn_play, togglePlayPausePI);
            smallContentView.setTextViewText(R.id.tv_song, currentSong != null ? currentSong.getName() : getString(R.string.title_unknown));
            // The icon reflects the player at build time, so the notification has to be rebuilt
            // after each play or pause to stay correct.
            if (PlaybackManager.getInstance().isPlaying()) {
                smallContentView.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_36dp);
            } else {
                smallContentView.setImageViewResource(R.id.btn_play, R.drawable.ic_play_arrow_white_36dp);
            }
            notifyBuilder.setContent(smallContentView);
            notifyBuilder.setPriority(0);
            notification = notifyBuilder.build();
            notification.contentIntent = intent;
            notification.flags |= 32;

            startForeground(12, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Seeks only while playing or paused. Zero and negative values are ignored, including the -1
     * default used when the extra is missing.
     */
    private void seekTo(int value) {
        try {
            if (playbackState == 2 || playbackState == 3) {
                if (value <= 0 || mediaPlayer == null) {
                    return;
                }
                mediaPlayer.seekTo(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
