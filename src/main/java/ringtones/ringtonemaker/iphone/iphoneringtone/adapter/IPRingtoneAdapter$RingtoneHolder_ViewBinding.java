/*
 * Wires the eight view fields of an IPRingtoneAdapter.RingtoneHolder to the matching children of a
 * ringtone row, and releases them again. The constructor looks up each field by id under source
 * and assigns it straight into the holder. unbind then nulls the same fields, and it can run only
 * once per binding.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.like.LikeButton;

import eu.gsottbauer.equalizerview.EqualizerView;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.MaterialIconView;

import butterknife.internal.Utils;

public class IPRingtoneAdapter$RingtoneHolder_ViewBinding implements Unbinder {
	private IPRingtoneAdapter.RingtoneHolder target;

	public IPRingtoneAdapter$RingtoneHolder_ViewBinding(IPRingtoneAdapter.RingtoneHolder target, View source) {
		this.target = target;

		// Each required lookup throws if the id is missing from the row layout or the view has
		// another type. A layout mismatch therefore fails when the holder is created rather than
		// at first use, and the quoted field name appears in the error.
		target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
		target.mTvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mTvFileSize'", TextView.class);
		target.mLayoutRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'mLayoutRoot'");
		target.mLayoutImg = Utils.findRequiredView(source, R.id.layout_img, "field 'mLayoutImg'");
		target.mBtnFavorite = Utils.findRequiredViewAsType(source, R.id.btn_favourite, "field 'mBtnFavorite'", LikeButton.class);
		target.mIconMenu = Utils.findRequiredViewAsType(source, R.id.icon_menu, "field 'mIconMenu'", MaterialIconView.class);
		target.mIconPlay = Utils.findRequiredViewAsType(source, R.id.icon_play, "field 'mIconPlay'", ImageView.class);
		target.mEqualizerView = Utils.findRequiredViewAsType(source, R.id.song_equalizer, "field 'mEqualizerView'", EqualizerView.class);
	}

	@Override
	public void unbind() {
		IPRingtoneAdapter.RingtoneHolder target = this.target;
		// Nulling target before the fields marks the binding as spent, so a second unbind call
		// throws instead of passing silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvName = null;
		target.mTvFileSize = null;
		target.mLayoutRoot = null;
		target.mLayoutImg = null;
		target.mBtnFavorite = null;
		target.mIconMenu = null;
		target.mIconPlay = null;
		target.mEqualizerView = null;
	}
}
