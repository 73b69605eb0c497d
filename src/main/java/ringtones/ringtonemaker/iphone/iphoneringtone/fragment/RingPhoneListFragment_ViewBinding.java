/*
 * Binds the list fragment's recycler, progress bar, empty-result text, swipe-refresh layout and
 * loading footer from a layout by id, and releases them on unbind. Subclasses such as the category
 * list rely on these fields, mRecyclerView in particular, being set before their setup code runs.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.CircularProgressBar;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.RPRecyclerView;

import butterknife.internal.Utils;

public class RingPhoneListFragment_ViewBinding implements Unbinder {
    private RingPhoneListFragment target;

    public RingPhoneListFragment_ViewBinding(RingPhoneListFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException if list_datas is absent or is not an RPRecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_datas,
                "field 'mRecyclerView'", RPRecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1,
                "field 'mProgressBar'", CircularProgressBar.class);
        target.mTvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result,
                "field 'mTvNoResult'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh,
                "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        // Only presence is checked for the footer, not its type.
        target.mFooterView = Utils.findRequiredView(source, R.id.loading_footer,
                "field 'mFooterView'");
    }

    @Override
    public void unbind() {
        RingPhoneListFragment target = this.target;
        // Guards against a double unbind; the target is cleared first, so any later call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment's view fields are null until a new binding is created.
        target.mRecyclerView = null;
        target.mProgressBar = null;
        target.mTvNoResult = null;
        target.mRefreshLayout = null;
        target.mFooterView = null;
    }
}
