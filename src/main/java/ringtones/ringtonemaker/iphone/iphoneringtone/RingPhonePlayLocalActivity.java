/*
 * Plays an audio file handed to the activity through its intent data, and passes it on as a
 * Ringtone to the inherited setRingtoneAs and cutRingtone calls. initAdsOrConnect turns the uri
 * into a local path, builds the Ringtone and prepares a MediaPlayer asynchronously. The content
 * stays hidden until onPrepared starts playback and begins a 500 ms polling loop that moves the
 * time label and the seek bar. Clicks use the same player, and showPlaying keeps the button icon
 * and equalizer in step with it. stopPlayback must run before leaving: it cancels the polling and
 * releases the player, and every other method treats a null player as stopped.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import eu.gsottbauer.equalizerview.EqualizerView;

import java.io.File;

import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.CircularProgressBar;

import unnamed.FileUtil;
import unnamed.Ringtone;

/**
 * Plays an audio file opened with the app, and offers it as ringtone, notification, alarm or a
 * contact's ringtone, or to an editor.
 */
public class RingPhonePlayLocalActivity extends RingPhoneFragmentActivity implements View.OnClickListener {
    @BindView(R.id.tv_duration)
    TextView mTvDuration;
    @BindView(R.id.tv_current_time)
    TextView mTvCurrentTime;
    @BindView(R.id.tv_file_name)
    TextView mTvSongs;
    @BindView(R.id.fb_play)
    FloatingActionButton mBtnPlay;
    @BindView(R.id.seekBar1)
    IndicatorSeekBar mSeekbar;
    @BindView(R.id.btn_cut)
    ImageView mBtnCut;
    @BindView(R.id.img_logo)
    ImageView mImgLogo;
    @BindView(R.id.deep_link_progressBar1)
    CircularProgressBar mProgressBar;
    @BindView(R.id.layout_content)
    LinearLayout mLayoutContent;
    @BindView(R.id.big_equalizer)
    EqualizerView mEqualizer;
    @BindView(R.id.layout_medium_ads)
    RelativeLayout mLayoutMediumAds;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Ringtone ringtone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_local;
    }

    @Override
    public void initAdsOrConnect() {
        super.initAdsOrConnect();
        mSeekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (seekParams.fromUser && player != null) {
                    // The seek bar runs from 0 to 100, so progress is a percentage of the duration
                    // in milliseconds; for example, 50 on a 180000 ms track seeks to 90000. The
                    // long cast keeps the product from overflowing int on long tracks.
                    player.seekTo((int) (seekParams.progress * (long) player.getDuration() / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
        // A null path means there is no uri or the content could not be copied, so there is
        // nothing to play and the activity closes.
        String path = resolveFile(getIntent().getData());
        if (path == null) {
            showToast(R.string.info_cannot_open_file);
            finish();
            return;
        }
        // The id is the path's hash, so the same path always gives the same id, and the shown name
        // is the file's last path part.
        ringtone = new Ringtone(path.hashCode(), new File(path).getName());
        ringtone.setLocalPath(path);
        mTvSongs.setText(ringtone.getName());
        // Hidden until onPrepared, while the progress bar stays up.
        mLayoutContent.setVisibility(View.INVISIBLE);
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            // prepareAsync returns at once, and onPrepared runs later on the main thread once the
            // player is ready.
            player.setOnPreparedListener(this::onPrepared);
            // On completion the player is no longer playing, so showPlaying switches back to the
            // play icon and stops the equalizer.
            player.setOnCompletionListener(mp -> showPlaying());
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.info_cannot_open_file);
            finish();
        }
    }

    /** A file path for the opened uri: a file uri as it is, other content copied to the cache. */
    private String resolveFile(Uri uri) {
        if (uri == null) return null;
        // A file uri already names a path, so it is used without copying.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String name = uri.getLastPathSegment();
        // The provider's display name replaces the last path segment when it gives one; a failed
        // or empty query keeps the segment.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Taking getName of the name drops any directory parts it carries, so the copy lands
            // directly in the cache directory. The call's result is the path returned, and any
            // failure to open or copy gives null to the caller.
            return FileUtil.copyStream(getContentResolver().openInputStream(uri), new File(appStorage.getCacheDir(), new File(name).getName()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void onPrepared(MediaPlayer mp) {
        mProgressBar.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);
        // The ringtone's timestamp holds the track length in milliseconds.
        ringtone.setTimestamp(mp.getDuration());
        mTvDuration.setText(formatTime(mp.getDuration()));
        mp.start();
        showPlaying();
        // Starts the position loop only after playback has started.
        updatePosition();
    }

    private void updatePosition() {
        if (player == null) return;
        int position = player.getCurrentPosition();
        mTvCurrentTime.setText(formatTime(position));
        // The duration check avoids dividing by zero; for example, 45000 ms of a 180000 ms track
        // sets progress 25.
        if (player.getDuration() > 0) mSeekbar.setProgress((int) (position * 100L / player.getDuration()));
        // Reposts itself every 500 ms, whether playing or paused, until stopPlayback removes the
        // callbacks or nulls the player.
        handler.postDelayed(this::updatePosition, 500);
    }

    private void showPlaying() {
        // A released or missing player counts as not playing.
        boolean playing = player != null && player.isPlaying();
        mBtnPlay.setImageResource(playing ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp);
        if (playing) {
            mEqualizer.animateBars();
        } else {
            mEqualizer.stopBars();
        }
    }

    @OnClick({R.id.fb_play, R.id.btn_cut, R.id.btn_close, R.id.btn_alarm_sound, R.id.btn_contact_ringtone, R.id.btn_notification, R.id.btn_ringtone, R.id.btn_open_app})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb_play:
                // The player is null after stopPlayback, so the button then does nothing.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                    showPlaying();
                }
                break;
            case R.id.btn_ringtone:
                setRingtoneAs(ringtone, 1);
                break;
            case R.id.btn_notification:
                setRingtoneAs(ringtone, 2);
                break;
            case R.id.btn_alarm_sound:
                setRingtoneAs(ringtone, 4);
                break;
            case R.id.btn_contact_ringtone:
                setRingtoneAs(ringtone, 12);
                break;
            case R.id.btn_cut:
                cutRingtone(ringtone);
                break;
            case R.id.btn_open_app:
                // Releases the player before the main screen opens, so the audio does not keep
                // playing behind it.
                stopPlayback();
                startActivity(new Intent(this, RingPhoneMainActivity.class));
                finish();
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }

    @Override
    public void stopPlayback() {
        // Callbacks go first so no queued updatePosition reaches the player after release, and the
        // null player also stops any later run.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }
}
