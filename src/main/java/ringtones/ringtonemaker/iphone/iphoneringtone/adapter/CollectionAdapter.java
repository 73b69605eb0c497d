/*
 * Lists PlaylistItem collections, each with its name, a ringtone count and an overflow menu icon.
 * A header view type goes to the base adapter, and every other type gets the collection row. A tap
 * on the icon goes to menuListener, and a tap on the card goes to the inherited detailListener.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.MaterialIconView;

import unnamed.AppConstants;
import unnamed.BaseListAdapter;
import unnamed.PlaylistItem;

public class CollectionAdapter extends BaseListAdapter<PlaylistItem> implements AppConstants {
    public static final String LOG_TAG = "CollectionAdapter";

    private MenuListener menuListener;

    public CollectionAdapter(Context context, ArrayList<PlaylistItem> listPlaylistItems, View emptyView) {
        super(context, listPlaylistItems, emptyView);
        // The inflater is taken from the context's system service, replacing whatever the base
        // constructor set.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PlaylistItem item = items.get(position);
        final CollectionHolder collectionHolder = (CollectionHolder) holder;
        collectionHolder.mTvName.setText(item.getName());

        int musicCount = item.getRingtoneCount();
        String titleStr;
        // Counts of 0 or 1 use the singular format and larger counts use the plural one. For
        // example, 1 gives format_number_ringtone with "1", and 5 gives format_number_ringtones
        // with "5". The count is passed as a String.
        if (musicCount <= 1) {
            String format = context.getString(R.string.format_number_ringtone);
            titleStr = String.format(format, String.valueOf(musicCount));
        } else {
            String format = context.getString(R.string.format_number_ringtones);
            titleStr = String.format(format, String.valueOf(musicCount));
        }
        collectionHolder.mTvNumberMusic.setText(titleStr);

        // Both listeners are set again on every bind so a recycled row reports its current
        // playlist.
        collectionHolder.mIconMenu.setOnClickListener(view -> onMenuClicked(item, view));
        collectionHolder.mLayoutRoot.setOnClickListener(view -> onItemClicked(item, view));
    }

    private void onMenuClicked(PlaylistItem p, View v) {
        if (menuListener != null) {
            menuListener.onShowMenu(v, p);
        }
    }

    private void onItemClicked(PlaylistItem p, View v) {
        if (detailListener != null) {
            detailListener.onViewDetail(p);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_HEADER rows are created by BaseListAdapter, and every other type gets a
        // CollectionHolder.
        if (viewType == TYPE_HEADER) return super.onCreateViewHolder(parent, viewType);
        View view = inflater.inflate(R.layout.item_list_collection, parent, false);
        CollectionHolder categoryHolder = new CollectionHolder(view);
        return categoryHolder;
    }

    /**
     * This can be called any time after construction. Until then, or when passed null, menu taps
     * do nothing.
     */
    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public interface MenuListener {
        /**
         * Receives the tapped icon view together with the playlist of its row.
         */
        void onShowMenu(View v, PlaylistItem item);
    }

    public class CollectionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_collection_name)
        public TextView mTvName;
        @BindView(R.id.tv_number_music)
        public TextView mTvNumberMusic;
        @BindView(R.id.card_view)
        public View mLayoutRoot;
        @BindView(R.id.icon_menu)
        public MaterialIconView mIconMenu;

        public CollectionHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields through
            // CollectionAdapter$CollectionHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
