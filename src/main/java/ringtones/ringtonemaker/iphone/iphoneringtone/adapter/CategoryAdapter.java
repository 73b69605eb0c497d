/*
 * Adds a header row to TopCategoryAdapter's grid of square cells: the header view handed in is
 * kept on the adapter, the header view type builds its holder, and every other type is created by
 * the parent.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.CategoryItem;

/**
 * The genre grid: square cells of the given size under an optional header row (the top
 * categories).
 */
public class CategoryAdapter extends TopCategoryAdapter {

    public CategoryAdapter(Context context, ArrayList<CategoryItem> items, int size, View header) {
        super(context, items, size);
        headerView = header;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the header type is handled here, and the cells keep the parent's layout and size.
        return viewType == TYPE_HEADER ? createHeaderHolder() : super.onCreateViewHolder(parent, viewType);
    }
}
