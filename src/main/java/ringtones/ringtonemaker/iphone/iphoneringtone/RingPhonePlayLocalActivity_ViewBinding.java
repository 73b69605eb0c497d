/*
 * Connects the local-play screen's views to fields of RingPhonePlayLocalActivity and sends clicks
 * on eight views to that activity's single onClick method. The superclass binds its own views
 * first, then this constructor looks up each view by id. The click-bound views are also kept here
 * so that unbind can detach their listeners before it hands off to the superclass. The target
 * field is the shared state: it stays set while the bindings are live, and unbind sets it to null.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.warkiz.widget.IndicatorSeekBar;

import eu.gsottbauer.equalizerview.EqualizerView;

import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.CircularProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RingPhonePlayLocalActivity_ViewBinding extends RingPhoneFragmentActivity_ViewBinding {
  /**
   * Stays set until unbind runs; null means the bindings have already been cleared.
   */
  private RingPhonePlayLocalActivity target;

  /**
   * The eight view fields below exist only so unbind can remove the listeners set in the
   * constructor.
   */
  private View viewPlay;

  private View viewCut;

  private View viewClose;

  private View viewAlarmSound;

  private View viewContactRingtone;

  private View viewNotification;

  private View viewRingtone;

  private View viewOpenApp;

  public RingPhonePlayLocalActivity_ViewBinding(RingPhonePlayLocalActivity target, View source) {
    super(target, source);

    this.target = target;

    // Optional lookups leave the field null when the layout has no view with this id, so the
    // activity has to handle null for these fields.
    target.mTvDuration = Utils.findOptionalViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
    target.mTvCurrentTime = Utils.findOptionalViewAsType(source, R.id.tv_current_time, "field 'mTvCurrentTime'", TextView.class);
    target.mTvSongs = Utils.findOptionalViewAsType(source, R.id.tv_file_name, "field 'mTvSongs'", TextView.class);
    View view;
    // A required lookup throws if the id is absent; the description names both the field and the
    // method in the error.
    view = Utils.findRequiredView(source, R.id.fb_play, "field 'mBtnPlay' and method 'onClick'");
    target.mBtnPlay = Utils.castView(view, R.id.fb_play, "field 'mBtnPlay'", FloatingActionButton.class);
    viewPlay = view;
    // The debouncing listener ignores a click that comes too soon after the previous one, so a
    // fast double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor calls the same onClick, so the activity must tell the
        // buttons apart by the clicked view's id.
        target.onClick(v);
      }
    });
    target.mSeekbar = Utils.findOptionalViewAsType(source, R.id.seekBar1, "field 'mSeekbar'", IndicatorSeekBar.class);
    view = Utils.findRequiredView(source, R.id.btn_cut, "field 'mBtnCut' and method 'onClick'");
    target.mBtnCut = Utils.castView(view, R.id.btn_cut, "field 'mBtnCut'", ImageView.class);
    viewCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mImgLogo = Utils.findOptionalViewAsType(source, R.id.img_logo, "field 'mImgLogo'", ImageView.class);
    target.mProgressBar = Utils.findOptionalViewAsType(source, R.id.deep_link_progressBar1, "field 'mProgressBar'", CircularProgressBar.class);
    target.mLayoutContent = Utils.findOptionalViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", LinearLayout.class);
    target.mEqualizer = Utils.findOptionalViewAsType(source, R.id.big_equalizer, "field 'mEqualizer'", EqualizerView.class);
    target.mLayoutMediumAds = Utils.findOptionalViewAsType(source, R.id.layout_medium_ads, "field 'mLayoutMediumAds'", RelativeLayout.class);
    // The close button is bound only for its click; the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_alarm_sound, "method 'onClick'");
    viewAlarmSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_contact_ringtone, "method 'onClick'");
    viewContactRingtone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_notification, "method 'onClick'");
    viewNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ringtone, "method 'onClick'");
    viewRingtone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_app, "method 'onClick'");
    viewOpenApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RingPhonePlayLocalActivity target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDuration = null;
    target.mTvCurrentTime = null;
    target.mTvSongs = null;
    target.mBtnPlay = null;
    target.mSeekbar = null;
    target.mBtnCut = null;
    target.mImgLogo = null;
    target.mProgressBar = null;
    target.mLayoutContent = null;
    target.mEqualizer = null;
    target.mLayoutMediumAds = null;

    // The listeners are removed because each anonymous listener holds the activity through target,
    // and a view that outlives the activity would keep it alive.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewCut.setOnClickListener(null);
    viewCut = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewAlarmSound.setOnClickListener(null);
    viewAlarmSound = null;
    viewContactRingtone.setOnClickListener(null);
    viewContactRingtone = null;
    viewNotification.setOnClickListener(null);
    viewNotification = null;
    viewRingtone.setOnClickListener(null);
    viewRingtone = null;
    viewOpenApp.setOnClickListener(null);
    viewOpenApp = null;

    // The superclass unbinds last, after this class has cleared its own bindings.
    super.unbind();
  }
}
