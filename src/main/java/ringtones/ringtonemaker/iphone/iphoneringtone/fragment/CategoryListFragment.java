/*
 * Shows ringtone categories as a two-column grid, with the categories whose top value is positive
 * moved into a horizontal row in a header. The categories come from the cache through loadList, or
 * from the network through loadFirstPage, which also saves them to the cache. Both loaders fill
 * topList and remove those categories from the returned list. createAdapter later reads topList to
 * build the header, and reads itemWidth, which setupList computes. Taps in either list open the
 * chosen category through the activity.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.fragment;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.adapter.CategoryAdapter;
import ringtones.ringtonemaker.iphone.iphoneringtone.adapter.TopCategoryAdapter;

import unnamed.ApiResponse;
import unnamed.BaseListAdapter;
import unnamed.CategoryItem;
import unnamed.NetworkUtils;
import unnamed.RingtoneApi;

public class CategoryListFragment extends RingPhoneListFragment<CategoryItem> {
    private TopCategoryAdapter topAdapter;
    /**
     * Categories with a positive top value, split out by loadList or loadFirstPage; when
     * non-empty, createAdapter shows them in the header row.
     */
    private ArrayList<CategoryItem> topList;
    /**
     * Cell width in pixels, set by setupList and passed to CategoryAdapter; it stays 0 if
     * createAdapter runs before setupList.
     */
    private int itemWidth;

    @Override
    public BaseListAdapter createAdapter(ArrayList<CategoryItem> listCats) {
        CategoryAdapter adapterCategory;
        // Stays null when there are no top categories, so CategoryAdapter gets no header.
        View headerTop = null;
        if (topList != null && topList.size() > 0) {
            headerTop = LayoutInflater.from(mActivity).inflate(R.layout.item_header_category, null);
            RecyclerView listTopView = headerTop.findViewById(R.id.list_top_datas);
            Drawable divider = null;
            // A failed drawable lookup is only logged, and the horizontal list is then set up with
            // a null divider.
            try {
                divider = mActivity.getResources().getDrawable(R.drawable.alpha_divider_hori);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mActivity.setUpHorizontalRecyclerView(listTopView, divider);

            int offsetPadding = mActivity.getResources().getDimensionPixelOffset(R.dimen.small_margin);
            // Float division, then truncation: a 1000 px screen with an 8 px margin gives (1000 -
            // 48) / 3 = 317.33, so 317 px per top item.
            int topWidth = (int) ((mActivity.getScreenWidth() - offsetPadding * 6f) / 3f);
            topAdapter = new TopCategoryAdapter(mActivity, topList, topWidth);
            topAdapter.setOnItemClickListener(this::onTopCategoryClick);
            listTopView.setAdapter(topAdapter);
        }
        adapterCategory = new CategoryAdapter(mActivity, listCats, itemWidth, headerTop);
        adapterCategory.setOnItemClickListener(this::onCategoryClick);
        return adapterCategory;
    }

    private void onTopCategoryClick(CategoryItem category) {
        mActivity.openGenre(category);
    }

    private void onCategoryClick(CategoryItem category) {
        mActivity.openGenre(category);
    }

    @Override
    public ArrayList<CategoryItem> loadList() {
        try {
            ArrayList<CategoryItem> result = mActivity.loadCachedCategories();
            if (result != null && result.size() > 0) {
                topList = new ArrayList<>();
                // Iterator.remove avoids the ConcurrentModificationException that removing through
                // the list mid-loop would throw, and it keeps top categories out of the grid so
                // they appear only in the header.
                for (Iterator<CategoryItem> it = result.iterator(); it.hasNext(); ) {
                    CategoryItem cat = it.next();
                    if (cat.getTop() > 0) {
                        topList.add(cat);
                        it.remove();
                    }
                }
                Log.e("DCM", "=======>from cache mListTopCharts=" + topList.size());
            }
            // May be null or empty when nothing is cached; topList then keeps whatever value it
            // held before.
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ApiResponse<CategoryItem> loadFirstPage() {
        try {
            // When offline, this returns null without touching the cache or topList.
            if (!NetworkUtils.isConnected(mActivity)) {
                return null;
            }
            ApiResponse<CategoryItem> response = RingtoneApi.getCategories(mActivity.getAuthTimestamp(), mActivity);
            if (response != null && response.isSuccess()) {
                // The list goes to the cache before the top categories are removed from it.
                mActivity.cacheGenres(response.getData());
                ArrayList<CategoryItem> result = response.getData();
                if (result != null && result.size() > 0) {
                    topList = new ArrayList<>();
                    for (Iterator<CategoryItem> it = result.iterator(); it.hasNext(); ) {
                        CategoryItem cat = it.next();
                        if (cat.getTop() > 0) {
                            topList.add(cat);
                            it.remove();
                        }
                    }
                    Log.e("DCM", "=======>mListTopCharts=" + topList.size());
                }
            }
            // Returned even when isSuccess is false, so the caller can see an unsuccessful
            // response; null comes back only when offline or on an exception.
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setupList() {
        int offSetPadding = mActivity.getResources().getDimensionPixelOffset(R.dimen.small_margin);
        // Integer arithmetic: a 1080 px screen with an 8 px margin gives (1080 - 48) / 3 = 344 px.
        itemWidth = (mActivity.getScreenWidth() - offSetPadding * 6) / 3;
        { //Setup recyclerview
            Drawable divider = null;
            try {
                divider = mActivity.getResources().getDrawable(R.drawable.alpha_divider_verti);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sets two grid columns; the span lookup below assumes this count, giving 2 spans to
            // the header and 1 to each category.
            mActivity.setUpGridRecyclerView(mRecyclerView, 2, divider, null);
            mRecyclerView.setPadding(offSetPadding, 0, offSetPadding, offSetPadding);
        }
        // The cast assumes setUpGridRecyclerView installed a GridLayoutManager.
        GridLayoutManager gridlayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        gridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // -1 marks the header row, which spans the full width
                return mAdapter.getDataPosition(position) == -1 ? 2 : 1;
            }
        });
    }
}
