/*
 * Lists NamedItem keywords in a RecyclerView with one row type, plus an optional header handled by
 * the base class. Each bound row sends taps on its body to detailListener and taps on its close
 * icon to OnKeywordDeleteListener. Nothing is removed from the list here.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.MaterialIconView;

import unnamed.BaseListAdapter;
import unnamed.NamedItem;

public class ListSearchAdapter extends BaseListAdapter<NamedItem> {
    public static final String TAG = "ListSearchAdapter";
    private ListSearchAdapter.OnKeywordDeleteListener listener;

    public ListSearchAdapter(Context context, ArrayList<NamedItem> items, View header) {
        super(context, items, header);
        // onCreateViewHolder inflates every keyword row through this inflater, so it must be set
        // before any holder is created.
        inflater = LayoutInflater.from(context);
    }

    public ListSearchAdapter(Context context, ArrayList<NamedItem> items) {
        super(context, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every non-header view type gets a keyword row.
        if (viewType == TYPE_HEADER) return super.onCreateViewHolder(parent, viewType);
        View view;
        RecyclerView.ViewHolder viewHolder;

        view = inflater.inflate(R.layout.item_keyword_search, parent, false);
        viewHolder = new ListSearchAdapter.KeywordHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only keyword rows are filled; the header holder stays as the base class built it.
        if (holder instanceof KeywordHolder) {
            KeywordHolder evtHolder = (ListSearchAdapter.KeywordHolder) holder;
            final NamedItem item = items.get(position);

            evtHolder.mTvKeywordName.setText(item.getName());
            // Listeners are replaced on every bind so that a recycled row acts on the item it now
            // shows.
            evtHolder.mLayoutRoot.setOnClickListener((View v) -> onItemClicked(item, v));
            evtHolder.mImgClose.setOnClickListener((View v) -> onDeleteClicked(item, v));
        }
    }

    private void onItemClicked(NamedItem item, View v) {
        if (detailListener != null) {
            detailListener.onViewDetail(item);
        }
    }

    /**
     * Only reports the keyword; this adapter does not remove it from items.
     */
    private void onDeleteClicked(NamedItem item, View v) {
        if (listener != null) {
            listener.onDeleteKeyword(item);
        }
    }

    public void setListener(OnKeywordDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnKeywordDeleteListener {
        void onDeleteKeyword(NamedItem item);
    }

    public class KeywordHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_keyword_name)
        public TextView mTvKeywordName;

        @BindView(R.id.icon_close)
        public MaterialIconView mImgClose;

        @BindView(R.id.layout_root)
        public RelativeLayout mLayoutRoot;

        /**
         * ButterKnife.bind fills the annotated fields and throws if the layout lacks any of their
         * ids.
         */
        public KeywordHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
