/*
 * Butter Knife binding for the more-apps screen: after the superclass binds the background view,
 * it binds the required app list and progress bar and routes the back and quit buttons to the
 * activity's onClick through debouncing listeners. unbind nulls the fields, detaches both
 * listeners and then calls the superclass.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.CircularProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RingPhoneMoreAppsActivity_ViewBinding extends RingPhoneFragmentActivity_ViewBinding {
  private RingPhoneMoreAppsActivity target;

  private View backButton;

  private View quitButton;

  public RingPhoneMoreAppsActivity_ViewBinding(final RingPhoneMoreAppsActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.mListViewApps = Utils.findRequiredViewAsType(source, R.id.list_apps, "field 'mListViewApps'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.more_app_progress, "field 'mProgressBar'", CircularProgressBar.class);
    // The message names only the method because this view is not stored in an activity field; the
    // reference is kept locally so unbind can detach its listener.
    View view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_quit, "method 'onClick'");
    quitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RingPhoneMoreAppsActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListViewApps = null;
    target.mProgressBar = null;

    backButton.setOnClickListener(null);
    backButton = null;
    quitButton.setOnClickListener(null);
    quitButton = null;

    super.unbind();
  }
}
