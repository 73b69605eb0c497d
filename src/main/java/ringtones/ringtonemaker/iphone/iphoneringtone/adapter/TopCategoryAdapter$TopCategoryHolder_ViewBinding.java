/*
 * Binds the image, name and root fields of a TopCategoryAdapter.TopCategoryHolder to children of a
 * category tile by id, and nulls them on unbind.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;

import butterknife.internal.Utils;

public class TopCategoryAdapter$TopCategoryHolder_ViewBinding implements Unbinder {
	private TopCategoryAdapter.TopCategoryHolder target;

	public TopCategoryAdapter$TopCategoryHolder_ViewBinding(TopCategoryAdapter.TopCategoryHolder target, View source) {
		this.target = target;

		target.mImgGenre = Utils.findRequiredViewAsType(source, R.id.img_genre, "field 'mImgGenre'", ImageView.class);
		target.mTvGenreName = Utils.findRequiredViewAsType(source, R.id.tv_genre_name, "field 'mTvGenreName'", TextView.class);
		// The root is bound as a plain View with no type check; the holder later casts its layout
		// params to RelativeLayout.LayoutParams.
		target.mLayoutRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'mLayoutRoot'");
	}

	@Override
	public void unbind() {
		TopCategoryAdapter.TopCategoryHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mImgGenre = null;
		target.mTvGenreName = null;
		target.mLayoutRoot = null;
	}
}
