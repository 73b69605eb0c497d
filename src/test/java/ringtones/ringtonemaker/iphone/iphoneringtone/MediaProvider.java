/*
 * Serves audio rows from the static ROWS list and records every insert and update in static lists
 * that tests read afterwards. Because all four lists are static, every instance of the provider
 * shares them. A query whose first projection column starts with count( returns only the row
 * total. Any other query returns a sorted copy of the rows, and only when no selection arguments
 * are given.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The media store (and contacts) of a test device: audio rows with id, artist, title, duration,
 * path and date, a count(...) projection, the sorts the app asks for, and the inserts and updates
 * it is sent.
 */
public class MediaProvider extends ContentProvider {
    /**
     * Each row must follow COLUMNS order (id, artist, title, duration, data path, date modified),
     * because query sorts by array index 2 or 5.
     */
    static final List<Object[]> ROWS = new ArrayList<>();
    static final List<ContentValues> INSERTED = new ArrayList<>();
    static final List<Uri> UPDATED = new ArrayList<>();
    static final List<ContentValues> UPDATES = new ArrayList<>();
    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_MODIFIED};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For a count projection the cursor holds one row with ROWS.size(), so three songs give 3
        // whatever the selection is.
        if (projection != null && projection[0].startsWith("count(")) {
            MatrixCursor count = new MatrixCursor(projection);
            count.addRow(new Object[]{ROWS.size()});
            return count;
        }
        // Sorting works on a copy, so ROWS keeps the order in which rows were added.
        List<Object[]> rows = new ArrayList<>(ROWS);
        if (sortOrder != null) {
            // An order that starts with the title column sorts on index 2, and every other order
            // sorts on the date column at index 5. Values are compared as text, so "10" comes
            // before "9".
            int column = sortOrder.startsWith(MediaStore.Audio.Media.TITLE) ? 2 : 5;
            Comparator<Object[]> order = Comparator.comparing(row -> String.valueOf(row[column]));
            // An order ending in DESC reverses the comparison.
            rows.sort(sortOrder.endsWith("DESC") ? order.reversed() : order);
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // A query with selection arguments gets an empty cursor that still has all six columns.
        if (selectionArgs == null) {
            for (Object[] row : rows) cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        INSERTED.add(values);
        // The returned id is the running insert count, so the first insert yields id 1 and the
        // second id 2.
        return ContentUris.withAppendedId(uri, INSERTED.size());
    }

    @Override
    public String getType(Uri uri) {
        return "audio/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The uri and the values are stored at the same index, so UPDATED.get(i) goes with
        // UPDATES.get(i); the call always reports one row changed.
        UPDATED.add(uri);
        UPDATES.add(values);
        return 1;
    }
}
