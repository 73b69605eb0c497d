/*
 * Fills the keyword text field of a ChipSearchAdapter.ChipHolder from its inflated row, and nulls
 * it on unbind. Unbind works only once.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;

import butterknife.internal.Utils;

public class ChipSearchAdapter$ChipHolder_ViewBinding implements Unbinder {
  private ChipSearchAdapter.ChipHolder target;

  public ChipSearchAdapter$ChipHolder_ViewBinding(ChipSearchAdapter.ChipHolder target,
      View source) {
    this.target = target;

    // Binding fails right away if tv_keyword is missing or is not a TextView.
    target.mTvKeywordName = Utils.findRequiredViewAsType(source, R.id.tv_keyword, "field 'mTvKeywordName'", TextView.class);
  }

  @Override
  public void unbind() {
    ChipSearchAdapter.ChipHolder target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvKeywordName = null;
  }
}
