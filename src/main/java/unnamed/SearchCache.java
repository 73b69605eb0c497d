/*
 * Keeps lists of models in one SQLite file. insert serialises a model's map under its cache key,
 * and query reads back every row whose key starts with a prefix, so each list is a key range. open
 * must run before any other method, since db stays null until then, and close resets it to null.
 * Expiry is tracked apart in the timestamps table: a caller stamps a key with saveTimestamp after
 * storing a list and asks isExpired before trusting it.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * The offline cache: a SQLite database of entries keyed by getCacheKey, with the model's map as
 * JSON value, read back in key order, and of the times lists were stored.
 */
public class SearchCache implements AppConstants {
    private final Context context;
    private final Gson gson = new Gson();
    private SQLiteDatabase db;

    public SearchCache(Context context) {
        this.context = context;
    }

    public void open(File dir, String name) {
        db = SQLiteDatabase.openOrCreateDatabase(new File(dir, name + ".db"), null);
        // Both tables use cache_key as primary key, so with CONFLICT_REPLACE a second row for the
        // same key replaces the first instead of adding to it.
        db.execSQL("CREATE TABLE IF NOT EXISTS entries (cache_key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS timestamps (cache_key TEXT PRIMARY KEY, saved_at INTEGER)");
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /** True when the key was never stamped or was stamped more than CACHE_EXPIRY_MS ago. */
    public boolean isExpired(String key) {
        try (Cursor cursor = db.rawQuery("SELECT saved_at FROM timestamps WHERE cache_key = ?", new String[]{key})) {
            // With no row, moveToFirst is false and the key counts as expired. Otherwise a stamp
            // taken at 1000 ms and read at 1000 + CACHE_EXPIRY_MS + 1 is expired, while one read
            // exactly at 1000 + CACHE_EXPIRY_MS is not.
            return !cursor.moveToFirst() || System.currentTimeMillis() - cursor.getLong(0) > CACHE_EXPIRY_MS;
        }
    }

    public void saveTimestamp(String key) {
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("saved_at", System.currentTimeMillis());
        db.insertWithOnConflict("timestamps", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void insert(AbstractModel model) {
        ContentValues values = new ContentValues();
        values.put("cache_key", model.getCacheKey(context));
        values.put("value", gson.toJson(model.toMap()));
        db.insertWithOnConflict("entries", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The entries whose keys start with prefix, in key order. */
    private <T> ArrayList<T> query(String prefix, int offset, int limit, Class<T> type) {
        ArrayList<T> result = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT value FROM entries WHERE cache_key >= ? AND cache_key < ? ORDER BY cache_key LIMIT ? OFFSET ?",
                new String[]{prefix, prefix + "\uffff", String.valueOf(limit), String.valueOf(offset)})) {
            while (cursor.moveToNext()) {
                result.add(gson.fromJson(cursor.getString(0), type));
            }
        }
        return result;
    }

    private void delete(String prefix) {
        db.delete("entries", "cache_key >= ? AND cache_key < ?", new String[]{prefix, prefix + "\uffff"});
    }

    /** The key prefix of a ringtone list, built by Ringtone.getCacheKey itself. */
    private String tracksPrefix(long genreId, String tag) {
        // Builds a throwaway ringtone with the list's genre, tag and index 1, then keeps its key
        // up to and including the last underscore. The prefix therefore always matches what
        // getCacheKey produces, and a key shaped like a_b_1 would give a_b_.
        Ringtone probe = new Ringtone(0, null);
        probe.setGenreId(genreId);
        probe.setKindRate(tag);
        probe.setTopIndex(1);
        String key = probe.getCacheKey(context);
        return key.substring(0, key.lastIndexOf('_') + 1);
    }

    public void insertRingtone(Ringtone ringtone) {
        insert(ringtone);
    }

    public ArrayList<Ringtone> loadTracks(long genreId, String tag, boolean isGenre, int offset, int limit) {
        return query(tracksPrefix(genreId, tag), offset, limit, Ringtone.class);
    }

    /** Empties the list of that category and sort before a fresh first page is stored. */
    public void clearTracks(long catId, String tag) {
        delete(tracksPrefix(catId, tag));
    }

    public void insertCategory(CategoryItem category) {
        insert(category);
    }

    public ArrayList<CategoryItem> loadCategories() {
        // A limit of -1 reaches SQLite as LIMIT -1, which it reads as no upper bound, so every
        // category comes back.
        return query("category-", 0, -1, CategoryItem.class);
    }

    /** Empties the categories before a fresh list is stored. */
    public void clearCategories() {
        delete("category-");
    }

    public void addApp(AppItem app) {
        insert(app);
    }

    public ArrayList<AppItem> getAll() {
        return query("app-", 0, -1, AppItem.class);
    }

    /** Empties the apps; their timestamp stays. */
    public void clear() {
        delete("app-");
    }
}
