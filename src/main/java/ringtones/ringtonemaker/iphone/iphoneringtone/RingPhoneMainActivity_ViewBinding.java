/*
 * Butter Knife binding for the main activity: the superclass binds the background view first, then
 * this constructor looks up each required view of the tabs, pager, container and small playback
 * bar, and wires the play and next buttons to the activity's onClick through debouncing listeners.
 * unbind reverses this by nulling every field, detaching the two listeners and then delegating to
 * the superclass.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.CircularProgressBar;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.RPViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RingPhoneMainActivity_ViewBinding extends RingPhoneFragmentActivity_ViewBinding {
  /**
   * Kept apart from the superclass's own target so each level checks and clears its own fields.
   */
  private RingPhoneMainActivity target;

  /**
   * Held only so unbind can detach the click listener; the same holds for smallNextButton.
   */
  private View smallPlayButton;

  private View smallNextButton;

  public RingPhoneMainActivity_ViewBinding(final RingPhoneMainActivity target, View source) {
    // Must run first: it binds mLayoutBg and sets the superclass target that super.unbind later
    // checks.
    super(target, source);

    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewpager'", RPViewPager.class);
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLayoutContainer'", FrameLayout.class);
    // Required lookups throw an IllegalStateException naming the field when the view is missing,
    // so a layout without this id fails at bind time.
    View playView = Utils.findRequiredView(source, R.id.btn_small_play, "field 'mBtnSmallPlay' and method 'onClick'");
    target.mBtnSmallPlay = Utils.castView(playView, R.id.btn_small_play, "field 'mBtnSmallPlay'", ImageView.class);
    smallPlayButton = playView;
    // The debouncing listener drops rapid repeat clicks before forwarding the clicked view to the
    // activity's onClick.
    playView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    View nextView = Utils.findRequiredView(source, R.id.btn_small_next, "field 'mBtnSmallNext' and method 'onClick'");
    target.mBtnSmallNext = Utils.castView(nextView, R.id.btn_small_next, "field 'mBtnSmallNext'", ImageView.class);
    smallNextButton = nextView;
    nextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Bound as a plain View with no type cast, as is mSmallSeekBar.
    target.mLayoutTotalDragDrop = Utils.findRequiredView(source, R.id.layout_total_drag_drop, "field 'mLayoutTotalDragDrop'");
    target.mTvSmallSong = Utils.findRequiredViewAsType(source, R.id.tv_song, "field 'mTvSmallSong'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTvTag'", TextView.class);
    target.mSmallSeekBar = Utils.findRequiredView(source, R.id.small_seekbar, "field 'mSmallSeekBar'");
    target.mProgressLoadingMusic = Utils.findRequiredViewAsType(source, R.id.img_status_loading, "field 'mProgressLoadingMusic'", CircularProgressBar.class);
    target.mLayoutSmallControl = Utils.findRequiredViewAsType(source, R.id.layout_small_control, "field 'mLayoutSmallControl'", LinearLayout.class);
    target.mLayoutDragDropContainer = Utils.findRequiredViewAsType(source, R.id.drag_drop_container, "field 'mLayoutDragDropContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    RingPhoneMainActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mAppBarLayout = null;
    target.mViewpager = null;
    target.mLayoutContainer = null;
    target.mBtnSmallPlay = null;
    target.mBtnSmallNext = null;
    target.mLayoutTotalDragDrop = null;
    target.mTvSmallSong = null;
    target.mTvTag = null;
    target.mSmallSeekBar = null;
    target.mProgressLoadingMusic = null;
    target.mLayoutSmallControl = null;
    target.mLayoutDragDropContainer = null;

    // Listeners are detached so the views no longer call into the released activity.
    smallPlayButton.setOnClickListener(null);
    smallPlayButton = null;
    smallNextButton.setOnClickListener(null);
    smallNextButton = null;

    // Called last; the superclass clears mLayoutBg and its own target.
    super.unbind();
  }
}
