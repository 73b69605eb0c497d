/*
 * Binds the settings layout's list container and version label to fields of
 * RingPhoneSettingsActivity and leaves either one null if its id is absent. unbind throws if it
 * has already run, clears both fields, and then lets the superclass clear its own bindings.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

public class RingPhoneSettingsActivity_ViewBinding extends RingPhoneFragmentActivity_ViewBinding {
  private RingPhoneSettingsActivity target;

  public RingPhoneSettingsActivity_ViewBinding(RingPhoneSettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mLayoutSettings = Utils.findOptionalViewAsType(source, R.id.layout_settings, "field 'mLayoutSettings'", LinearLayout.class);
    target.mTvVersion = Utils.findOptionalViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    RingPhoneSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutSettings = null;
    target.mTvVersion = null;

    super.unbind();
  }
}
