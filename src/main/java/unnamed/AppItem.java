/*
 * Models an app entry that adds a package name, a description and a link to the shared id, name
 * and image fields. It can turn itself into a flat map tagged with type -4 or into a cache key,
 * and it falls back to the parent when its id is not positive.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class AppItem extends BaseItem {
    @SerializedName("pkg") private String packageName;
    @SerializedName("des") private String description;
    @SerializedName("url") private String url;

    public AppItem(boolean placeholder) {
        super(placeholder);
    }

    public AppItem(long id, String name, String imageUrl) {
        super(id, name, imageUrl);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getCacheKey(Context context) {
        // Positive ids give a key padded to four digits: id 7 gives "app-_0007" and id 12345 gives
        // "app-_12345". Zero or negative ids use the parent's key.
        return id > 0 ? "app-_" + UrlUtil.padWithZeros(id, 4) : super.getCacheKey(context);
    }

    @Override
    public Map<String, Object> toMap() {
        // Placeholders carry no data to export, so they yield null instead of a map.
        if (placeholder) return null;
        Map<String, Object> map = new HashMap<>();
        // -4 tags the map as an app entry, and the id is stored as a string rather than a number.
        map.put("t", -4);
        map.put("id", String.valueOf(id));
        map.put("name", getName());
        // img is put only when non-empty, whereas pkg, url and des below go in even when null.
        if (!TextUtils.isEmpty(getImageUrl())) {
            map.put("img", getImageUrl());
        }
        // params for app
        map.put("pkg", packageName);
        map.put("url", url);
        map.put("des", description);
        return map;
    }
}
