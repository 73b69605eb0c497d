/*
 * Fills the name, count, card and menu-icon fields of a CollectionAdapter.CollectionHolder from an
 * inflated row, and nulls them on unbind. The row must contain all four ids, and unbind can run
 * only once.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.MaterialIconView;

import butterknife.internal.Utils;

public class CollectionAdapter$CollectionHolder_ViewBinding implements Unbinder {
  private CollectionAdapter.CollectionHolder target;

  public CollectionAdapter$CollectionHolder_ViewBinding(CollectionAdapter.CollectionHolder target,
      View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_collection_name, "field 'mTvName'", TextView.class);
    target.mTvNumberMusic = Utils.findRequiredViewAsType(source, R.id.tv_number_music, "field 'mTvNumberMusic'", TextView.class);
    // card_view is bound as a plain View, so the holder can use it only for things like click
    // handling, not card-specific calls.
    target.mLayoutRoot = Utils.findRequiredView(source, R.id.card_view, "field 'mLayoutRoot'");
    target.mIconMenu = Utils.findRequiredViewAsType(source, R.id.icon_menu, "field 'mIconMenu'", MaterialIconView.class);
  }

  @Override
  public void unbind() {
    CollectionAdapter.CollectionHolder target = this.target;
    // The first unbind clears the target, which makes any repeated call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvNumberMusic = null;
    target.mLayoutRoot = null;
    target.mIconMenu = null;
  }
}
