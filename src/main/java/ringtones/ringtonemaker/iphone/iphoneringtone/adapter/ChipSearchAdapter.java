/*
 * Shows NamedItem entries as clickable keyword chips. Every row uses the same layout and holder
 * whatever the view type. Tapping a chip's text passes its item to the inherited detailListener if
 * one is set.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;

import unnamed.BaseListAdapter;
import unnamed.NamedItem;

public class ChipSearchAdapter extends BaseListAdapter<NamedItem> {
    public static final String LOG_TAG = "ChipSearchAdapter";

    public ChipSearchAdapter(Context context, ArrayList<NamedItem> items) {
        super(context, items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ChipHolder rows are filled. Since onCreateViewHolder creates nothing else, this
        // check passes for every row it makes.
        if (holder instanceof ChipHolder) {
            ChipHolder chipHolder = (ChipHolder) holder;
            NamedItem item = items.get(position);
            chipHolder.mTvKeywordName.setText(item.getName());
            // The click handler is set again on each bind so a recycled chip reports the item it
            // now shows.
            chipHolder.mTvKeywordName.setOnClickListener(view -> onChipClicked(item, view));
        }
    }

    private void onChipClicked(NamedItem s, View v) {
        // With no listener set, taps are ignored.
        if (detailListener != null) {
            detailListener.onViewDetail(s);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_chip_search, parent, false);
        ChipHolder holder = new ChipHolder(view);
        return holder;
    }

    public class ChipHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_keyword)
        public TextView mTvKeywordName;

        public ChipHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
