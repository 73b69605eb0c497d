/*
 * Connects the search fragment's view fields to the views with matching ids in a given layout, and
 * clears those fields again on unbind. The constructor must run on an inflated layout that holds
 * every id it asks for. unbind may be called only once per binding.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.CircularProgressBar;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.RPRecyclerView;

import butterknife.internal.Utils;

public class FragmentSearchRingtone_ViewBinding implements Unbinder {
    private FragmentSearchRingtone target;

    public FragmentSearchRingtone_ViewBinding(FragmentSearchRingtone target, View source) {
        this.target = target;

        // Butter Knife's findRequired helpers throw IllegalStateException when an id is missing or
        // the view has another type, so a layout without any of these views fails at bind time
        // instead of leaving a null field.
        target.mListViewTrack = Utils.findRequiredViewAsType(source, R.id.list_datas,
                "field 'mListViewTrack'", RPRecyclerView.class);
        target.mListHistoryView = Utils.findRequiredViewAsType(source, R.id.list_history,
                "field 'mListHistoryView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_search,
                "field 'mProgressBar'", CircularProgressBar.class);
        // The footer is kept as a plain View, so no type check is done.
        target.mFooterView = Utils.findRequiredView(source, R.id.loading_footer, "field 'mFooterView'");
        target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'mTvResult'", TextView.class);
        target.mTvNoKeywordResult = Utils.findRequiredViewAsType(source, R.id.tv_no_keyword,
                "field 'mTvNoKeywordResult'", TextView.class);
        target.mLayoutSearchInfo = Utils.findRequiredViewAsType(source, R.id.layout_search_info,
                "field 'mLayoutSearchInfo'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FragmentSearchRingtone target = this.target;
        // A second unbind throws, because the target reference is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is nulled so the fragment holds no views after its layout is gone.
        target.mListViewTrack = null;
        target.mListHistoryView = null;
        target.mProgressBar = null;
        target.mFooterView = null;
        target.mTvResult = null;
        target.mTvNoKeywordResult = null;
        target.mLayoutSearchInfo = null;
    }
}
