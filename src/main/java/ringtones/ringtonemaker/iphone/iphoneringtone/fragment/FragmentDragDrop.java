/*
 * Fragment for the now-playing detail panel. It shows a horizontal pager of ringtone cards with
 * play, seek, repeat, like, next/previous and "set as" buttons. The activity supplies a list
 * through setPlaylist; the fragment waits for the pager's first measured height before building
 * the adapter. After that, swiping to a page either just refreshes the labels or, when a player
 * session is active, starts that ringtone after a short delay. Commands go to the player as action
 * strings through the activity, and player state comes back through setLoading, setPlayingState,
 * updateProgress and resetPlayButton.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import eu.gsottbauer.equalizerview.EqualizerView;

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.RingPhoneMainActivity;
import ringtones.ringtonemaker.iphone.iphoneringtone.adapter.RingtonePagerAdapter;
import ringtones.ringtonemaker.iphone.iphoneringtone.adapter.ScalePageTransformer;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.CircularProgressBar;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.RPViewPager;
import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.PlaybackManager;

import unnamed.AppConstants;
import unnamed.AppPreferences;
import unnamed.BaseFragment;
import unnamed.ActionCallback;
import unnamed.NetworkUtils;
import unnamed.Ringtone;

public class FragmentDragDrop extends BaseFragment implements View.OnClickListener, AppConstants {

    @BindView(R.id.btn_cut)
    ImageView mBtnCut;
    @BindView(R.id.btn_favorite)
    LikeButton mBtnLike;
    @BindView(R.id.fb_play)
    FloatingActionButton mBtnPlay;
    @BindView(R.id.seekBar1)
    IndicatorSeekBar mSeekbar;
    @BindView(R.id.tv_current_time)
    TextView mTvCurrentTime;
    @BindView(R.id.tv_duration)
    TextView mTvDuration;
    @BindView(R.id.tv_now_playing)
    TextView mTvNowPlaying;
    @BindView(R.id.layout_drag_drop_bg)
    RelativeLayout mLayoutDragDropBg;
    @BindView(R.id.layout_content)
    LinearLayout mLayoutContent;
    @BindView(R.id.cb_repeat)
    ImageView mCbRepeat;
    @BindView(R.id.view_pager_ringtone)
    RPViewPager mViewPagerInfo;
    @BindView(R.id.big_equalizer)
    EqualizerView mEqualizer;
    @BindView(R.id.drag_drop_progressBar1)
    CircularProgressBar mProgressBar;

    /**
     * Id of the ringtone shown in the labels. togglePlayback uses it to pick which list entry to
     * start when no session exists.
     */
    private long currentRingtoneId;
    /**
     * Ringtone shown in the labels, read by the like listener and by updateLikedState.
     */
    private Ringtone currentRingtone;
    /**
     * One handler serves both the layout poll in runWhenLaidOut and the delayed page playback in
     * onPageSelected. Any removeCallbacksAndMessages(null) therefore cancels both kinds of pending
     * work.
     */
    private Handler handler = new Handler();
    /**
     * The list passed to setPlaylist, kept as the same object, not a copy. Its order matches the
     * pager pages, so a pager index maps directly into it.
     */
    private ArrayList<Ringtone> ringtoneList;
    private RingPhoneMainActivity activity;
    private RingtonePagerAdapter adapter;
    /**
     * Pager height in pixels. It stays 0 until runWhenLaidOut reads a positive height, and later
     * calls skip the wait once it is set.
     */
    private int viewPagerHeight;
    private ScalePageTransformer pageTransformer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drag_drop, container, false);
    }

    @Override
    public void initViews() {
        activity = (RingPhoneMainActivity) getActivity();
        mViewPagerInfo.setPagingEnabled(true);
        mBtnLike.setOnLikeListener(new OnLikeListener() {

            @Override
            public void liked(LikeButton button) {
                Ringtone song = currentRingtone;
                if (song != null) {
                    activity.toggleFavorite(song, true);
                }
            }

            @Override
            public void unLiked(LikeButton button) {
                Ringtone song = currentRingtone;
                if (song != null) {
                    activity.toggleFavorite(song, false);
                }
            }
        });
        mProgressBar.setVisibility(View.VISIBLE);
        mViewPagerInfo.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.dialog_margin));
        // Children are not clipped, so neighbouring pages can draw outside the narrowed pager
        // width.
        mViewPagerInfo.setClipChildren(false);
        pageTransformer = new ScalePageTransformer(true);
        mViewPagerInfo.setPageTransformer(true, pageTransformer);
        // Keeps three pages on each side of the current one alive, so the neighbours stay visible
        // while they are scaled.
        mViewPagerInfo.setOffscreenPageLimit(3);
        mSeekbar.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Only user drags are turned into seeks. Progress the code sets through
                // updateProgress is ignored here, so it does not echo back to the player.
                if (seekParams.fromUser && PlaybackManager.getInstance().hasAudioSession()) {
                    Ringtone ringtone = PlaybackManager.getInstance().getCurrentSong();
                    if (ringtone != null) {
                        // Seek progress runs from 0 to 100 and is turned into a position within
                        // the ringtone's timestamp. For example, progress 50 with a timestamp of
                        // 30000 gives (int)(50 * 30000 / 100.0) = 15000.
                        int seekProgress = (int) (seekParams.progress * ringtone.getTimestamp() / 100.0F);
                        activity.sendPlayerActionWithValue(".action.ACTION_SEEK", seekProgress);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        mEqualizer.stopBars();
        updateRepeatButton();
        // The loading overlay state at creation follows the player's isFinished flag.
        setLoading(PlaybackManager.getInstance().isFinished());
        setPlayingState(PlaybackManager.getInstance().isPlaying());
        refreshBackground();
    }

    public void refreshBackground() {
        if (mLayoutDragDropBg != null && activity != null) {
            try {
                activity.applyBackground(mLayoutDragDropBg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the stored repeat mode to an icon. 0 uses the plain repeat icon in the theme colour, 1
     * the repeat-one icon in accent, and 2 the plain repeat icon in accent. Any other value leaves
     * the icon unchanged.
     */
    private void updateRepeatButton() {
        if (mCbRepeat != null) {
            int newMode = AppPreferences.getRepeatMode(activity);
            if (newMode == 0) {
                activity.tintIcon(mCbRepeat, activity.themeColor, R.drawable.ic_repeat_white_36dp, false);
            } else if (newMode == 1) {
                activity.tintIcon(mCbRepeat, activity.getResources().getColor(R.color.colorAccent), R.drawable.ic_repeat_one_white_36dp, false);
            } else if (newMode == 2) {
                activity.tintIcon(mCbRepeat, activity.getResources().getColor(R.color.colorAccent), R.drawable.ic_repeat_white_36dp, false);
            }
        }
    }

    /**
     * Returns the list entry under the pager's current page, or null when there is no pager, the
     * list is empty, or the index is out of range.
     */
    public Ringtone getCurrentRingtone() {
        if (mViewPagerInfo != null && ringtoneList != null && ringtoneList.size() > 0) {
            int currentIndex = mViewPagerInfo.getCurrentItem();
            if (currentIndex < ringtoneList.size() && currentIndex >= 0) {
                return ringtoneList.get(currentIndex);
            }
        }
        return null;
    }

    /**
     * Same bounds checks as getCurrentRingtone but returns the index, with -1 meaning no valid
     * page.
     */
    public int getCurrentPosition() {
        try {
            if (mViewPagerInfo != null && ringtoneList != null && ringtoneList.size() > 0) {
                int currentIndex = mViewPagerInfo.getCurrentItem();
                if (currentIndex < ringtoneList.size() && currentIndex >= 0) {
                    return currentIndex;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @OnClick({R.id.btn_close, R.id.btn_cut, R.id.btn_ringtone, R.id.btn_notification, R.id.btn_alarm_sound, R.id.btn_contact_ringtone, R.id.btn_add_to_collection, R.id.btn_share, R.id.fb_play, R.id.btn_next, R.id.btn_prev, R.id.cb_repeat})
    @Override
    public void onClick(View v) {
        // This may be null, for example before setPlaylist. Every branch except next, previous and
        // repeat passes it on to the activity unchecked.
        Ringtone ringtone = getCurrentRingtone();
        switch (v.getId()) {
            case R.id.btn_close:
                activity.collapseBottomSheet();
                break;
            case R.id.btn_cut:
                activity.downloadThenSet(ringtone, R.id.action_cut_ringtone);
                break;
            case R.id.btn_ringtone:
                activity.downloadThenSet(ringtone, R.id.action_set_ringtone);
                break;
            case R.id.btn_notification:
                activity.downloadThenSet(ringtone, R.id.action_set_notification);
                break;
            case R.id.btn_alarm_sound:
                activity.downloadThenSet(ringtone, R.id.action_set_alarm);
                break;
            case R.id.btn_contact_ringtone:
                activity.downloadThenSet(ringtone, R.id.action_set_contact);
                break;
            case R.id.btn_add_to_collection:
                activity.downloadThenSet(ringtone, R.id.action_to_collection);
                break;
            case R.id.btn_share:
                activity.shareRingtone(ringtone);
                break;
            case R.id.fb_play:
                togglePlayback();
                break;
            case R.id.btn_next:
                if (ringtone != null) {
                    activity.logSelectContentVariant("MusicControl", "NextInDetail", ringtone.getName());
                }
                // When no player session exists, skipTrack just moves the pager. Only with a
                // session does the player receive NEXT or PREVIOUS.
                if (!skipTrack(1)) {
                    activity.sendPlayerActionWithValue(".action.NEXT", 1);
                }
                break;
            case R.id.btn_prev:
                if (ringtone != null) {
                    activity.logSelectContentVariant("MusicControl", "PreInDetail", ringtone.getName());
                }
                if (!skipTrack(-1)) {
                    activity.sendPlayerActionWithValue(".action.PREVIOUS", 1);
                }
                break;
            case R.id.cb_repeat:
                // cycles 0 (off) -> 1 (one) -> 2 (all) -> 0
                int newMode = AppPreferences.getRepeatMode(activity) + 1;
                // Logging happens only when the mode moves to 1 or 2; wrapping back to 0 is saved
                // without logging.
                if (newMode > 2) {
                    newMode = 0;
                } else {
                    if (ringtone != null) {
                        activity.logSelectContentVariant("PressRepeatSong", ringtone.getId(), ringtone.getName());
                    }
                    activity.logUserProperty("RepeatType", newMode == 1 ? "one" : "all");
                }
                AppPreferences.setRepeatMode(activity, newMode);
                updateRepeatButton();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the pager by direction, but only when no player session exists, and then returns true.
     * The target is clamped to the list bounds: with 5 items on page 4, +1 gives 5, which is
     * clamped back to 4, so the page stays put but true is still returned. False means the caller
     * should drive the player instead.
     */
    private boolean skipTrack(int direction) {
        try {
            if (PlaybackManager.getInstance().hasAudioSession()) {
                return false;
            }
            int count = ringtoneList != null ? ringtoneList.size() : 0;
            if (count > 0 && mViewPagerInfo != null) {
                int index = mViewPagerInfo.getCurrentItem() + direction;
                if (index < 0) {
                    index = 0;
                }
                if (index >= count) {
                    index = count - 1;
                }
                mViewPagerInfo.setCurrentItem(index);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Blocks playback when offline and the ringtone has no resolved path or the path starts with
     * "http", meaning it would need the network. Any active session is stopped and a toast is
     * shown. Returns true when playback was blocked.
     */
    private boolean showNoConnection(Ringtone ringtone) {
        String path = ringtone != null ? ringtone.resolvePath(activity, false) : null;
        if (activity != null && !NetworkUtils.isConnected(activity) && (TextUtils.isEmpty(path) || path.startsWith("http"))) {
            if (PlaybackManager.getInstance().hasAudioSession()) {
                activity.sendPlayerAction(".action.STOP");
            }
            activity.showToast(R.string.info_connect_to_play);
            return true;
        } else {
            return false;
        }
    }

    /**
     * With a non-empty player playlist and an active session, only play/pause is toggled.
     * Otherwise the fragment's list becomes the playlist and playback starts at currentRingtoneId,
     * falling back to the first entry if no id matches.
     */
    public void togglePlayback() {
        try {
            if (showNoConnection(getCurrentRingtone())) {
                return;
            }
            ArrayList<Ringtone> list = PlaybackManager.getInstance().getPlaylist();
            int count = list != null ? list.size() : 0;
            if (count > 0 && PlaybackManager.getInstance().hasAudioSession()) {
                activity.sendPlayerAction(".action.TOGGLE_PLAYBACK");
                Ringtone song = PlaybackManager.getInstance().getCurrentSong();
                // getCurrentSong is not null-checked here; a null song throws, and the catch below
                // swallows it after the toggle action has already been sent.
                activity.logSelectContentVariant("MusicControl", "PlayInDetail", song.getName());
            } else if (ringtoneList != null && ringtoneList.size() > 0) {
                // The player gets a shallow copy, so clearing ringtoneList in onDestroy does not
                // empty the player's playlist.
                ArrayList<Ringtone> playlist = (ArrayList<Ringtone>) ringtoneList.clone();
                PlaybackManager.getInstance().setPlaylist(playlist);
                for (Ringtone ringtone : ringtoneList) {
                    if (ringtone.getId() == currentRingtoneId) {
                        PlaybackManager.getInstance().selectSong(ringtone);
                        activity.sendPlayerAction(".action.PLAY");
                        activity.logSelectContentVariant("PlayRingToneInDetail", ringtone.getId(), ringtone.getName());
                        return;
                    }
                }
                PlaybackManager.getInstance().selectSong(ringtoneList.get(0));
                activity.sendPlayerAction(".action.PLAY");
                activity.logSelectContentVariant("PlayRingToneInDetail", ringtoneList.get(0).getId(), ringtoneList.get(0).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels update right away from startingPosition; an out-of-range position throws and is
     * swallowed, skipping the pager setup. Clearing the handler first drops any pending page
     * playback or earlier layout poll, so only the newest list is applied.
     */
    public void setPlaylist(ArrayList<Ringtone> ringtoneList, int startingPosition) {
        try {
            this.ringtoneList = ringtoneList;
            updateInformation(ringtoneList.get(startingPosition));
            handler.removeCallbacksAndMessages(null);
            runWhenLaidOut(() -> setPlaylistDelayed(ringtoneList, startingPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPlaylistDelayed(ArrayList<Ringtone> ringtoneList, int startingPosition) {
        setupViewPager(ringtoneList, startingPosition);
    }

    /**
     * While loading, the content is hidden behind the progress bar and the pager follows the
     * ringtone the player is loading. It stops at the first list entry whose id matches.
     */
    public void setLoading(boolean isLoading) {
        if (mLayoutContent != null) {
            mLayoutContent.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
            mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            mEqualizer.stopBars();
            if (isLoading) {
                Ringtone song = PlaybackManager.getInstance().getCurrentSong();
                if (song != null) {
                    long playId = song.getId();
                    if (ringtoneList != null && ringtoneList.size() > 0) {
                        for (Ringtone ringtone : ringtoneList) {
                            if (ringtone.getId() == playId) {
                                updateInformation(ringtone);
                                // Until setupViewPager has created the adapter, the pager has no
                                // pages, so only the labels are updated.
                                if (adapter != null) {
                                    mViewPagerInfo.setCurrentItem(ringtoneList.indexOf(ringtone));
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores positions outside 0..count-1. The pager is moved only after the adapter exists.
     */
    public void updateInformationAt(int position) {
        try {
            int count = ringtoneList != null ? ringtoneList.size() : 0;
            Log.e("DCM", "=========> updateInformation=" + position);
            if (count > 0 && position >= 0 && position < count) {
                Ringtone ringtone = ringtoneList.get(position);
                updateInformation(ringtone);
                if (adapter != null) {
                    mViewPagerInfo.setCurrentItem(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateInformation(Ringtone ringtone) {
        if (mBtnLike != null && mTvNowPlaying != null && ringtone != null) {
            currentRingtoneId = ringtone != null ? ringtone.getId() : 0L;
            currentRingtone = ringtone;
            if (ringtone != null) {
                mTvNowPlaying.setText(ringtone.getName());
                String localPath = ringtone.getLocalPath();
                // The cut button is always shown for ringtones with no local path or a path
                // containing "phone_ringtones". Other local files show it only when the timestamp
                // is at most 60 * 1000 * 6 = 360000.
                boolean isCut = TextUtils.isEmpty(localPath) || localPath.contains("phone_ringtones");
                if (!isCut) {
                    isCut = ringtone.getTimestamp() <= (60 * 1000 * 6);
                    mBtnCut.setVisibility(isCut ? View.VISIBLE : View.GONE);
                } else {
                    mBtnCut.setVisibility(View.VISIBLE);
                }
                mBtnLike.setLiked(ringtone.isLiked());
            }
        }
    }

    /**
     * The whole list is handed to the activity's storage to update. The button change is posted
     * through runOnUiThread because view changes must run on the UI thread, and only when the
     * shown ringtone has the given id.
     */
    public void updateLikedState(long id, boolean isLiked) {
        try {
            if (mBtnLike != null && activity != null) {
                activity.appStorage.updateLikedState(ringtoneList, id, isLiked);
                if (currentRingtone != null && currentRingtone.getId() == id) {
                    currentRingtone.setLiked(isLiked);
                    activity.runOnUiThread(() -> setLikeState(isLiked));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLikeState(boolean isLiked) {
        mBtnLike.setLiked(isLiked);
    }

    /**
     * After the storage updates the list entries, the adapter is told to redraw all pages on the
     * UI thread.
     */
    public void updateStoredState(long id, boolean stored) {
        try {
            if (mBtnLike != null && activity != null) {
                activity.appStorage.updateStoredState(ringtoneList, id, stored);
                activity.runOnUiThread(() -> refreshAdapter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A positive value sets the time labels and the bar as a percentage of the timestamp. For
     * example, 12000 of 30000 gives (int)(0.4 * 100) = 40 on the bar and 4000 on the activity's
     * 0–10000 scale. -100 marks the end and fills the bar. Zero and other negatives change
     * nothing.
     */
    public void updateProgress(long seekProgress) {
        Ringtone ringtone = PlaybackManager.getInstance().getCurrentSong();
        if (ringtone != null) {
            if (mTvCurrentTime != null) {
                if (seekProgress > 0) {
                    mTvCurrentTime.setText(activity.formatTime(seekProgress));
                    mTvDuration.setText(activity.formatTime(ringtone.getTimestamp()));
                    int progress = (int) ((float) seekProgress / ringtone.getTimestamp() * 100);
                    mSeekbar.setProgress(progress);
                    activity.setSeekProgress(progress * 100);
                    // Reaching 80 percent counts as a listen. This runs on every progress update
                    // past that point, not just once.
                    if (progress >= 80) {
                        activity.countListen(ringtone);
                    }
                } else if (seekProgress == -100L) {
                    mTvCurrentTime.setText(activity.formatTime(ringtone.getTimestamp()));
                    mTvDuration.setText(activity.formatTime(ringtone.getTimestamp()));
                    mSeekbar.setProgress(100);
                }
            }
        }
    }

    public void resetPlayButton() {
        if (mBtnPlay != null) {
            mBtnPlay.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            mSeekbar.setProgress(0);
            activity.setSeekProgress(0);
            mTvCurrentTime.setText(activity.formatTime(0L));
            mTvDuration.setText(activity.formatTime(0L));
            mEqualizer.stopBars();
        }
    }

    public void setPlayingState(boolean playing) {
        if (mBtnPlay != null) {
            mBtnPlay.setImageResource(playing ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp);
            Ringtone ringtone = PlaybackManager.getInstance().getCurrentSong();
            if (ringtone != null) {
                mTvDuration.setText(activity.formatTime(ringtone.getTimestamp()));
            }
            if (playing) {
                mEqualizer.animateBars();
            } else {
                mEqualizer.stopBars();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending layout polls and delayed page playback are cancelled so they cannot run against
        // a destroyed view.
        handler.removeCallbacksAndMessages(null);
        if (ringtoneList != null) {
            // This clears the same list object that was passed to setPlaylist, so the caller sees
            // it emptied. The player's cloned playlist is unaffected.
            ringtoneList.clear();
            ringtoneList = null;
        }
    }

    /**
     * The first call builds the adapter and attaches both listeners. Later calls only swap the
     * adapter's data and jump to startingPosition, so listeners are never added twice.
     */
    private void setupViewPager(ArrayList<Ringtone> ringtoneList, int startingPosition) {
        if (activity != null && ringtoneList != null && ringtoneList.size() > 0 && mViewPagerInfo != null) {
            if (adapter == null) {
                //Create
                int size = viewPagerHeight - (activity.getResources().getDimensionPixelOffset(R.dimen.size_img_big) * 2);
                // Card size is the pager height minus twice the big image size, the same value
                // used as the pager width in runWhenLaidOut.
                adapter = new RingtonePagerAdapter(activity, ringtoneList, size);
                adapter.setListener(new RingtonePagerAdapter.OnPageActionListener() {

                    @Override
                    public void onDownloadRequested(Ringtone ringtone) {
                        activity.downloadRingtone(ringtone, this::showDownloadSuccess);
                    }

                    @Override
                    public void onReviewRequested(Ringtone ringtone) {
                        activity.showRateDialog(ringtone);
                    }

                    private void showDownloadSuccess() {
                        activity.showMessage(R.string.info_download_successfully);
                    }
                });
                mViewPagerInfo.setAdapter(adapter);
                mViewPagerInfo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        try {
                            Ringtone ringtone = FragmentDragDrop.this.ringtoneList.get(position);
                            // With an active session and a page that is not the playing ringtone,
                            // playback of that page starts 300 ms later. Each new selection
                            // cancels the pending one, so a fast swipe through several pages plays
                            // only the last. Without a session, or on the page already playing,
                            // only the labels change.
                            if (PlaybackManager.getInstance().hasAudioSession() && !PlaybackManager.getInstance().isCurrentSong(ringtone.getId())) {
                                handler.removeCallbacksAndMessages(null);
                                if (showNoConnection(ringtone)) {
                                    return;
                                }
                                // showPage reads the list at run time, so a list replaced within
                                // those 300 ms gives a different entry.
                                handler.postDelayed(() -> showPage(position), 300);
                            } else {
                                updateInformation(ringtone);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void showPage(int position) {
                        activity.startPlayback(FragmentDragDrop.this.ringtoneList.get(position));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // setCurrentItem on the first adapter load may not call onPageSelected for page 0,
                // so the labels rely on updateInformation from setPlaylist.
                mViewPagerInfo.setCurrentItem(startingPosition);
            } else {
                //Refresh data set
                adapter.setRingtones(ringtoneList);
                mViewPagerInfo.setCurrentItem(startingPosition);
            }
        }
    }

    // Waits until the pager has a height, sizes it, then runs the callback
    private void runWhenLaidOut(ActionCallback callback) {
        // Until a positive height is seen, the pager height is polled every 100 ms. On success the
        // pager width becomes height minus twice the big image size; for example, height 1200 and
        // image size 150 give width 900. The callback then runs. After the first success, or if
        // the pager is null or an exception occurs, the callback runs immediately.
        try {
            if (mViewPagerInfo != null && viewPagerHeight <= 0) {
                int h = mViewPagerInfo.getHeight();
                if (h > 0) {
                    // Clearing here drops any duplicate polls queued by overlapping calls, and
                    // also any delayed page playback.
                    handler.removeCallbacksAndMessages(null);
                    viewPagerHeight = h;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewPagerInfo.getLayoutParams();
                    lp.width = viewPagerHeight - (activity.getResources().getDimensionPixelOffset(R.dimen.size_img_big) * 2);
                    mViewPagerInfo.setLayoutParams(lp);
                    if (callback != null) {
                        callback.onAction();
                    }
                } else {
                    handler.postDelayed(() -> runWhenLaidOutDelayed(callback), 100);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onAction();
        }
    }

    private void runWhenLaidOutDelayed(ActionCallback callback) {
        runWhenLaidOut(callback);
    }
}
