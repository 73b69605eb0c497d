/*
 * Butter Knife binding that sets the activity's background layout field and clears it on unbind;
 * subclass bindings call this constructor first and this unbind last.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class RingPhoneFragmentActivity_ViewBinding implements Unbinder {
  private RingPhoneFragmentActivity target;

  public RingPhoneFragmentActivity_ViewBinding(RingPhoneFragmentActivity target, View source) {
    this.target = target;

    // Optional lookup: a layout without layout_bg leaves mLayoutBg null instead of failing the
    // bind.
    target.mLayoutBg = Utils.findOptionalViewAsType(source, R.id.layout_bg, "field 'mLayoutBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RingPhoneFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutBg = null;
  }
}
