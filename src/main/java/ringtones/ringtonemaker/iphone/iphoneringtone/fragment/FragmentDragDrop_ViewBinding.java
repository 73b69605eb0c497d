/*
 * Binds a FragmentDragDrop's views from its inflated layout, sends clicks on twelve of them to the
 * fragment's single onClick, and undoes all of it on unbind. The constructor looks up each id
 * under the given root and writes thirteen typed views into the fragment's fields. It also keeps
 * every clickable view in a field of this binder. unbind uses those fields to detach the listeners
 * and uses target to detect a repeated call, so it can succeed only once per binder.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;
import com.warkiz.widget.IndicatorSeekBar;

import eu.gsottbauer.equalizerview.EqualizerView;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.CircularProgressBar;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.RPViewPager;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class FragmentDragDrop_ViewBinding implements Unbinder {
    /**
     * The bound fragment. unbind sets it to null, and a null target is how a repeated unbind is
     * detected.
     */
    private FragmentDragDrop target;
    /**
     * These twelve fields exist only so unbind can find the clickable views again and remove their
     * listeners; nothing else reads them.
     */
    private View playView;
    private View repeatView;
    private View cutView;
    private View closeView;
    private View shareView;
    private View nextView;
    private View prevView;
    private View alarmSoundView;
    private View contactRingtoneView;
    private View notificationView;
    private View ringtoneView;
    private View addToCollectionView;

    /**
     * Must run after the fragment's layout is inflated, because every lookup is a required one:
     * Butter Knife throws if an id is absent under view, and the quoted description names the
     * field or method in that error.
     */
    public FragmentDragDrop_ViewBinding(FragmentDragDrop fragmentDragDrop, View view) {
        this.target = fragmentDragDrop;
        // The binder writes the fragment's fields directly, so each must be non-private in
        // FragmentDragDrop and assignable from the class passed here.
        fragmentDragDrop.mEqualizer = Utils.findRequiredViewAsType(view, R.id.big_equalizer, "field 'mEqualizer'", EqualizerView.class);
        fragmentDragDrop.mLayoutDragDropBg = Utils.findRequiredViewAsType(view, R.id.layout_drag_drop_bg, "field 'mLayoutDragDropBg'", RelativeLayout.class);
        // A view that is both a field and a click target is looked up once untyped and then cast,
        // so the instance that gets the listener is the same one stored for unbind.
        View view2 = Utils.findRequiredView(view, R.id.fb_play, "field 'mBtnPlay' and method 'onClick'");
        fragmentDragDrop.mBtnPlay = Utils.castView(view2, R.id.fb_play, "field 'mBtnPlay'", FloatingActionButton.class);
        // Kept here as well as in mBtnPlay because unbind nulls the fragment's field before it
        // removes the listeners.
        this.playView = view2;
        // Every listener is a DebouncingOnClickListener that forwards doClick to the same
        // fragment.onClick. That handler must tell the buttons apart by view id, so every id bound
        // here has to be handled there.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                fragmentDragDrop.onClick(view3);
            }
        });
        // Views with no click handler are fetched and cast in one step and are not kept by the
        // binder, since unbind only has to null the fragment's field.
        fragmentDragDrop.mProgressBar = Utils.findRequiredViewAsType(view, R.id.drag_drop_progressBar1, "field 'mProgressBar'", CircularProgressBar.class);
        fragmentDragDrop.mTvCurrentTime = Utils.findRequiredViewAsType(view, R.id.tv_current_time, "field 'mTvCurrentTime'", TextView.class);
        fragmentDragDrop.mTvDuration = Utils.findRequiredViewAsType(view, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
        fragmentDragDrop.mTvNowPlaying = Utils.findRequiredViewAsType(view, R.id.tv_now_playing, "field 'mTvNowPlaying'", TextView.class);
        fragmentDragDrop.mSeekbar = Utils.findRequiredViewAsType(view, R.id.seekBar1, "field 'mSeekbar'", IndicatorSeekBar.class);
        fragmentDragDrop.mBtnLike = Utils.findRequiredViewAsType(view, R.id.btn_favorite, "field 'mBtnLike'", LikeButton.class);
        fragmentDragDrop.mViewPagerInfo = Utils.findRequiredViewAsType(view, R.id.view_pager_ringtone, "field 'mViewPagerInfo'", RPViewPager.class);
        View view3 = Utils.findRequiredView(view, R.id.cb_repeat, "field 'mCbRepeat' and method 'onClick'");
        fragmentDragDrop.mCbRepeat = Utils.castView(view3, R.id.cb_repeat, "field 'mCbRepeat'", ImageView.class);
        this.repeatView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4) {
                fragmentDragDrop.onClick(view4);
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.btn_cut, "field 'mBtnCut' and method 'onClick'");
        fragmentDragDrop.mBtnCut = Utils.castView(view4, R.id.btn_cut, "field 'mBtnCut'", ImageView.class);
        this.cutView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                fragmentDragDrop.onClick(view5);
            }
        });
        fragmentDragDrop.mLayoutContent = Utils.findRequiredViewAsType(view, R.id.layout_content, "field 'mLayoutContent'", LinearLayout.class);
        // From here on the buttons are bound only for onClick: the fragment gets no field for
        // them, and only this binder holds the reference.
        View closeButton = Utils.findRequiredView(view, R.id.btn_close, "method 'onClick'");
        this.closeView = closeButton;
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                fragmentDragDrop.onClick(view5);
            }
        });
        View shareButton = Utils.findRequiredView(view, R.id.btn_share, "method 'onClick'");
        this.shareView = shareButton;
        shareButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                fragmentDragDrop.onClick(view5);
            }
        });
        View nextButton = Utils.findRequiredView(view, R.id.btn_next, "method 'onClick'");
        this.nextView = nextButton;
        nextButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                fragmentDragDrop.onClick(view5);
            }
        });
        View prevButton = Utils.findRequiredView(view, R.id.btn_prev, "method 'onClick'");
        this.prevView = prevButton;
        prevButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                fragmentDragDrop.onClick(view5);
            }
        });
        View alarmSoundButton = Utils.findRequiredView(view, R.id.btn_alarm_sound, "method 'onClick'");
        this.alarmSoundView = alarmSoundButton;
        alarmSoundButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                fragmentDragDrop.onClick(view5);
            }
        });
        View contactRingtoneButton = Utils.findRequiredView(view, R.id.btn_contact_ringtone, "method 'onClick'");
        this.contactRingtoneView = contactRingtoneButton;
        contactRingtoneButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                fragmentDragDrop.onClick(view5);
            }
        });
        View notificationButton = Utils.findRequiredView(view, R.id.btn_notification, "method 'onClick'");
        this.notificationView = notificationButton;
        notificationButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                fragmentDragDrop.onClick(view5);
            }
        });
        View ringtoneButton = Utils.findRequiredView(view, R.id.btn_ringtone, "method 'onClick'");
        this.ringtoneView = ringtoneButton;
        ringtoneButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                fragmentDragDrop.onClick(view5);
            }
        });
        View addToCollectionButton = Utils.findRequiredView(view, R.id.btn_add_to_collection, "method 'onClick'");
        this.addToCollectionView = addToCollectionButton;
        addToCollectionButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                fragmentDragDrop.onClick(view5);
            }
        });
    }

    /**
     * Clears the thirteen fragment fields, then detaches and drops each of the twelve click
     * listeners. A second call finds target null and throws IllegalStateException without touching
     * any view.
     */
    @Override
    public void unbind() {
        FragmentDragDrop fragmentDragDrop = this.target;
        if (fragmentDragDrop != null) {
            // Clearing target before any view is touched marks this binder as used.
            this.target = null;
            fragmentDragDrop.mEqualizer = null;
            fragmentDragDrop.mLayoutDragDropBg = null;
            fragmentDragDrop.mBtnPlay = null;
            fragmentDragDrop.mProgressBar = null;
            fragmentDragDrop.mTvCurrentTime = null;
            fragmentDragDrop.mTvDuration = null;
            fragmentDragDrop.mTvNowPlaying = null;
            fragmentDragDrop.mSeekbar = null;
            fragmentDragDrop.mBtnLike = null;
            fragmentDragDrop.mViewPagerInfo = null;
            fragmentDragDrop.mCbRepeat = null;
            fragmentDragDrop.mBtnCut = null;
            fragmentDragDrop.mLayoutContent = null;
            // Each anonymous listener captures the fragment, so setting it to null stops the view
            // from keeping the fragment reachable through the listener.
            this.playView.setOnClickListener(null);
            this.playView = null;
            this.repeatView.setOnClickListener(null);
            this.repeatView = null;
            this.cutView.setOnClickListener(null);
            this.cutView = null;
            this.closeView.setOnClickListener(null);
            this.closeView = null;
            this.shareView.setOnClickListener(null);
            this.shareView = null;
            this.nextView.setOnClickListener(null);
            this.nextView = null;
            this.prevView.setOnClickListener(null);
            this.prevView = null;
            this.alarmSoundView.setOnClickListener(null);
            this.alarmSoundView = null;
            this.contactRingtoneView.setOnClickListener(null);
            this.contactRingtoneView = null;
            this.notificationView.setOnClickListener(null);
            this.notificationView = null;
            this.ringtoneView.setOnClickListener(null);
            this.ringtoneView = null;
            this.addToCollectionView.setOnClickListener(null);
            this.addToCollectionView = null;
            return;
        }
        // Reached only when target is already null, that is, when unbind already ran on this
        // binder.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
