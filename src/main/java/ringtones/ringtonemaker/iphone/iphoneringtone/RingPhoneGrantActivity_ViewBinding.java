/*
 * Connects RingPhoneGrantActivity to its layout: it fills mTvInfo and sends debounced taps on
 * three views to target.onClick, which tells them apart by the view. Unbinding clears the field
 * and listeners so the views no longer hold the activity.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the permission text and sends taps on allow, terms and policy to target.onClick.
 */
public class RingPhoneGrantActivity_ViewBinding implements Unbinder {
  private RingPhoneGrantActivity target;

  private View allowButton;

  private View tosText;

  private View policyText;

  public RingPhoneGrantActivity_ViewBinding(final RingPhoneGrantActivity target, View source) {
    this.target = target;

    // Fails at once with a message naming the field if tv_info is missing or is not a TextView.
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'", TextView.class);
    allowButton = bindClick(source, R.id.btn_allow);
    tosText = bindClick(source, R.id.tv_tos);
    policyText = bindClick(source, R.id.tv_policy);
  }

  private View bindClick(View source, int id) {
    View view = Utils.findRequiredView(source, id, "method 'onClick'");
    // The debouncing listener ignores further taps until the current one has been handled, so a
    // double tap does not trigger onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    return view;
  }

  @Override
  public void unbind() {
    RingPhoneGrantActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvInfo = null;

    allowButton.setOnClickListener(null);
    allowButton = null;
    tosText.setOnClickListener(null);
    tosText = null;
    policyText.setOnClickListener(null);
    policyText = null;
  }
}
