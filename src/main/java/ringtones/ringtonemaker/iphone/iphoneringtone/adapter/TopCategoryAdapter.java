/*
 * Shows CategoryItem entries as square tiles, each with a name and an image, using one row type
 * and no header. The tile side comes from the size given at construction and is applied when each
 * holder is created. Taps on a tile go to detailListener.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;

import unnamed.AppConstants;
import unnamed.BaseListAdapter;
import unnamed.CategoryItem;
import unnamed.ImageLoader;

public class TopCategoryAdapter extends BaseListAdapter<CategoryItem> implements AppConstants {

    public static final String TAG = "TopCategoryAdapter";
    /**
     * Tile side in pixels, used for both the width and the height of each row root.
     */
    private int itemSize;

    public TopCategoryAdapter(Context context, ArrayList<CategoryItem> items, int size) {
        super(context, items);
        this.itemSize = size;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No header is passed to the base class, so every view type gets a tile.
        View view;
        RecyclerView.ViewHolder viewHolder;
        view = inflater.inflate(R.layout.item_top_category, parent, false);
        viewHolder = new TopCategoryAdapter.TopCategoryHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryItem item = items.get(position);
        TopCategoryAdapter.TopCategoryHolder topCategoryHolder = (TopCategoryAdapter.TopCategoryHolder) holder;

        topCategoryHolder.mTvGenreName.setText(item.getName());
        // A null or empty URL shows the default image directly, which also resets a recycled tile.
        // Otherwise ImageLoader loads the URL, and the default image is passed to it as well.
        String imgUrl = item.getImageUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadImage(context, topCategoryHolder.mImgGenre, imgUrl, R.drawable.ic_rect_music_default);
        } else {
            topCategoryHolder.mImgGenre.setImageResource(R.drawable.ic_rect_music_default);
        }
        topCategoryHolder.mLayoutRoot.setOnClickListener((View v) -> onItemClicked(item, v));
    }

    private void onItemClicked(CategoryItem categoryItem, View v) {
        if (detailListener != null) {
            detailListener.onViewDetail(categoryItem);
        }
    }

    public class TopCategoryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_genre)
        public ImageView mImgGenre;

        @BindView(R.id.tv_genre_name)
        public TextView mTvGenreName;

        @BindView(R.id.layout_root)
        public View mLayoutRoot;

        public TopCategoryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // This cast needs the root's parent in the tile layout to be a RelativeLayout. The
            // size is applied only when a holder is built, so changing itemSize later does not
            // resize holders that already exist.
            RelativeLayout.LayoutParams rootParam = (RelativeLayout.LayoutParams) mLayoutRoot.getLayoutParams();
            rootParam.height = itemSize;
            rootParam.width = itemSize;
            mLayoutRoot.setLayoutParams(rootParam);
        }
    }
}
