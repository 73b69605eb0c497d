/*
 * Shared base for list entries: it holds the id, name and image URL that Gson reads from JSON,
 * plus transient ad state (native ad view, ad loader, position) that is kept out of serialization.
 * Equality is by id. Subclasses override toMap and the cache key to export their own fields, and
 * fall back to the inherited key when they have nothing better.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class BaseItem extends AbstractModel {
    @SerializedName("id") protected long id;
    @SerializedName("name") protected String name;
    @SerializedName("img") protected String imageUrl;
    /**
     * transient keeps these fields out of Gson serialization. placeholder is also the only flag
     * under which destroyAdView will release the ad view.
     */
    protected transient boolean placeholder;
    private transient UnifiedNativeAdView adView;
    private transient AdLoader adLoader;
    private transient int position;

    public BaseItem(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public BaseItem() {
    }

    public BaseItem(long id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof BaseItem) {
            BaseItem other = (BaseItem) obj;
            // Id 0 means unset, so an item with id 0 is never equal to anything, not even itself.
            // Otherwise any two BaseItems with the same id match, whatever their names.
            return id != 0 && id == other.getId();
        }
        return false;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(UnifiedNativeAdView adView) {
        this.adView = adView;
    }

    public boolean destroyAdView(){
        try {
            // Only a placeholder that holds an ad view is destroyed. The reference stays set
            // afterwards, and an exception during destroy is printed and reported as false.
            if (placeholder && adView != null) {
                Log.e("DCM", "======>destroy native ads");
                adView.destroy();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public AdLoader getAdLoader() {
        return adLoader;
    }

    public void setAdLoader(AdLoader adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public Map<String, Object> toMap() {
        // Plain items have nothing to export; subclasses return their own map.
        return null;
    }
}
