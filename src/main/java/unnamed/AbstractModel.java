/*
 * Derives each model's cache key from its own map, so subclasses only need to supply toMap.
 */
package unnamed;

import android.content.Context;

import java.util.Locale;
import java.util.Map;

/**
 * A model that the offline cache stores as its map under its cache key.
 */
public abstract class AbstractModel {

    public abstract Map<String, Object> toMap();

    /**
     * The base key joins the lower-case class name and the map's id, e.g. "ringtone-42". Models
     * with no map get the class name and a dash.
     */
    public String getCacheKey(Context context) {
        Map<String, Object> map = toMap();
        // A map with no "id" entry concatenates null, giving e.g. "ringtone-null".
        return getClass().getSimpleName().toLowerCase(Locale.US) + "-" + (map != null ? map.get("id") : "");
    }
}
