/*
 * Binds the three view fields of a ListSearchAdapter.KeywordHolder to children of a keyword row by
 * id, and nulls them on unbind.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.MaterialIconView;

import butterknife.internal.Utils;

public class ListSearchAdapter$KeywordHolder_ViewBinding implements Unbinder {
	private ListSearchAdapter.KeywordHolder target;

	public ListSearchAdapter$KeywordHolder_ViewBinding(ListSearchAdapter.KeywordHolder target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing or the view is not of the named type, so a
		// layout mismatch surfaces when the holder is created.
		target.mTvKeywordName = Utils.findRequiredViewAsType(source, R.id.tv_keyword_name, "field 'mTvKeywordName'", TextView.class);
		target.mImgClose = Utils.findRequiredViewAsType(source, R.id.icon_close, "field 'mImgClose'", MaterialIconView.class);
		target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		ListSearchAdapter.KeywordHolder target = this.target;
		// A second unbind finds target null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvKeywordName = null;
		target.mImgClose = null;
		target.mLayoutRoot = null;
	}
}
