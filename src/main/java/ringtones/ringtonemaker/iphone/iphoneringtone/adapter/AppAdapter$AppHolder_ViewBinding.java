/*
 * Copies the views of one app row into the public fields of an AppAdapter.AppHolder, and sets
 * those fields back to null on unbind. The constructor needs an inflated row that holds every
 * listed id. Unbind works once, because it clears the stored target, so a second call throws.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;

import butterknife.internal.Utils;

public class AppAdapter$AppHolder_ViewBinding implements Unbinder {
  private AppAdapter.AppHolder target;

  public AppAdapter$AppHolder_ViewBinding(AppAdapter.AppHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing or the view has another type,
    // and the quoted field name goes into that error message.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvName'", TextView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
    target.mTvInstall = Utils.findRequiredViewAsType(source, R.id.btn_install_now, "field 'mTvInstall'", TextView.class);
    target.mIconApps = Utils.findRequiredViewAsType(source, R.id.img_apps, "field 'mIconApps'", ImageView.class);
    target.mLayoutRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'mLayoutRoot'");
  }

  @Override
  public void unbind() {
    AppAdapter.AppHolder target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvDes = null;
    target.mTvInstall = null;
    target.mIconApps = null;
    target.mLayoutRoot = null;
  }
}
