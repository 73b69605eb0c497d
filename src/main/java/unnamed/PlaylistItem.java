/*
 * Playlist holding two lists: ringtone ids, serialized under "datas", and transient Ringtone
 * copies, which are not. Adding with the duplicate check prepends to both lists, while adding
 * without it appends a copy only and leaves the ids untouched. Removing deletes the first match
 * from each list. The count comes from the id list, so it can differ from the number of loaded
 * ringtones.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;

public class PlaylistItem extends BaseItem {
    @SerializedName("datas") private ArrayList<Long> ringtoneIds;
    private transient ArrayList<Ringtone> ringtones;

    public PlaylistItem(String name) {
        // The creation time in milliseconds becomes the id, so two playlists made in the same
        // millisecond share an id and compare equal.
        super(System.currentTimeMillis(), name, null);
        ringtoneIds = new ArrayList<>();
    }

    /**
     * Creates whichever list is null so that addRingtone can always write into both.
     */
    private void ensureLists(){
        if (ringtones == null) {
            ringtones = new ArrayList<>();
        }
        if (ringtoneIds == null) {
            ringtoneIds = new ArrayList<>();
        }
    }

    public ArrayList<Ringtone> getRingtones() {
        return ringtones;
    }

    public Ringtone addRingtone(Ringtone ringtone, boolean checkDuplicate){
        ensureLists();
        // After ensureLists the ringtones null check never fires. Duplicates are found by scanning
        // the loaded ringtones, not the id list.
        if (ringtones == null || ringtone == null || (checkDuplicate && containsRingtoneId(ringtone.getId()))) {
            return null;
        }
        // The list stores a copy, and that copy is what the caller gets back, so later changes to
        // the argument do not reach the playlist.
        Ringtone copy = ringtone.copy();
        if (!checkDuplicate) {
            ringtones.add(copy);
        }else {
            ringtones.add(0, copy);
            if (ringtoneIds != null) {
                ringtoneIds.add(0, ringtone.getId());
            }
        }
        return copy;
    }

    public Ringtone removeRingtone(Ringtone ringtone){
        Ringtone result = null;
        // While the ringtones list is empty nothing is removed, not even from the id list.
        if (ringtones != null && ringtones.size() > 0 && ringtone != null) {
            Iterator<Ringtone> iterator = ringtones.iterator();
            while (iterator.hasNext()) {
                Ringtone each = iterator.next();
                // Matching uses BaseItem.equals, which means the same non-zero id.
                if (each.equals(ringtone)) {
                    iterator.remove();
                    result = each;
                    break;
                }
            }

            if (ringtoneIds != null && ringtoneIds.size() > 0) {
                Iterator<Long> idIterator = ringtoneIds.iterator();
                while (idIterator.hasNext()) {
                    Long id = idIterator.next();
                    // The Long is unboxed and compared by value with the long id.
                    if (id == ringtone.getId()) {
                        idIterator.remove();
                        break;
                    }
                }
            }
        }
        return result;
    }

    public boolean containsRingtoneId(long ringtoneId) {
        if (ringtones != null && ringtones.size() > 0) {
            for (Ringtone ringtone : ringtones) {
                if (ringtone.getId() == ringtoneId) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getRingtoneCount(){
        return ringtoneIds != null ? ringtoneIds.size() : 0;
    }

    public ArrayList<Long> getRingtoneIds() {
        return ringtoneIds;
    }
}
