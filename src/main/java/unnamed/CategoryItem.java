/*
 * Category entry that adds a top flag read from JSON and a transient category id. It exports
 * itself as a map tagged -3 and builds its cache key from the category id or, failing that, the
 * item id.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class CategoryItem extends BaseItem {
    @SerializedName("isTop") private int top;
    private transient int categoryId;

    public CategoryItem(long id, String name, String imageUrl) {
        super(id, name, imageUrl);
    }

    @Override
    public String getImageUrl() {
        // A relative image name is turned into a full URL under the upload path and written back
        // into imageUrl, so the rewrite happens once and later calls return the stored URL.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
            imageUrl = String.format("http://ringtones.example/upload/%1$s", imageUrl);
        }
        return imageUrl;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("t", -3);
        map.put("id", String.valueOf(id));
        map.put("name", getName());
        map.put("isTop", top);
        // getImageUrl also expands a relative name here, so the exported img is always the full
        // URL.
        if (!TextUtils.isEmpty(getImageUrl())) {
            map.put("img", getImageUrl());
        }
        return map;
    }

    @Override
    public String getCacheKey(Context context) {
        // A positive categoryId wins over the item id: categoryId 12 gives "category-0012". With
        // no categoryId, id 5 gives "category-0005", and if neither is positive the parent's key
        // is used.
        if (categoryId > 0) {
            return "category-" + UrlUtil.padWithZeros(categoryId, 4);
        }

        if (id > 0) {
            return "category-" + UrlUtil.padWithZeros(id, 4);
        }
        return super.getCacheKey(context);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
