/*
 * Item whose equality is a case-insensitive name match: "Rock" equals "rock". An empty or null
 * name on either side is never equal, and ids are ignored.
 */
package unnamed;

import android.text.TextUtils;

public class NamedItem extends BaseItem {
    public NamedItem(long id, String name, String imageUrl) {
        super(id, name, imageUrl);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof NamedItem) {
            NamedItem other = (NamedItem) obj;
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(other.getName())) {
                return name.equalsIgnoreCase(other.getName());
            }
        }
        return false;
    }
}
