/*
 * Typed getters and setters over one private preferences file, with each pair owning a single key;
 * values survive restarts, and every setter writes through apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and counters, kept in one SharedPreferences file. Sorts are "rating",
 * "most_popular" or "newest" ("rating" by default); the music sort is 0 to 3 as
 * RingtoneApi.queryLocalRingtones maps it; the repeat mode is 0 off, 1 one, 2 all.
 */
public class AppPreferences {
    /**
     * Every accessor resolves the same named file, so any Context of this app sees the same
     * values.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ringtone_prefs", Context.MODE_PRIVATE);
    }

    public static long getFirstOpenTime(Context context) {
        // 0 means the time was never recorded.
        return prefs(context).getLong("first_open_time", 0);
    }

    public static void setFirstOpenTime(Context context, long time) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs(context).edit().putLong("first_open_time", time).apply();
    }

    public static int getExitCount(Context context) {
        // There is no increment helper, so a count only changes through the setter, with a value
        // the caller computed.
        return prefs(context).getInt("exit_count", 0);
    }

    public static void setExitCount(Context context, int count) {
        prefs(context).edit().putInt("exit_count", count).apply();
    }

    public static boolean isRated(Context context) {
        // false until setRated(true) is called.
        return prefs(context).getBoolean("rated", false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean("rated", rated).apply();
    }

    public static long getGenreOpenCount(Context context) {
        // The open counters are longs, unlike the int exit count; getter and setter types must
        // agree, or reading the key throws ClassCastException.
        return prefs(context).getLong("genre_open_count", 0);
    }

    public static void setGenreOpenCount(Context context, long count) {
        prefs(context).edit().putLong("genre_open_count", count).apply();
    }

    public static long getCollectionOpenCount(Context context) {
        return prefs(context).getLong("collection_open_count", 0);
    }

    public static void setCollectionOpenCount(Context context, long count) {
        prefs(context).edit().putLong("collection_open_count", count).apply();
    }

    public static long getDetailOpenCount(Context context) {
        return prefs(context).getLong("detail_open_count", 0);
    }

    public static void setDetailOpenCount(Context context, long count) {
        prefs(context).edit().putLong("detail_open_count", count).apply();
    }

    public static String getRingtoneSort(Context context) {
        // The string is stored as given; nothing here checks that it is one of the three sorts.
        return prefs(context).getString("ringtone_sort", "rating");
    }

    public static void setRingtoneSort(Context context, String sort) {
        prefs(context).edit().putString("ringtone_sort", sort).apply();
    }

    public static String getGenreSort(Context context) {
        return prefs(context).getString("genre_sort", "rating");
    }

    public static void setGenreSort(Context context, String sort) {
        prefs(context).edit().putString("genre_sort", sort).apply();
    }

    public static int getMusicSort(Context context) {
        return prefs(context).getInt("music_sort", 0);
    }

    public static void setMusicSort(Context context, int sort) {
        // Stored unchecked; nothing here limits it to 0 to 3.
        prefs(context).edit().putInt("music_sort", sort).apply();
    }

    public static int getRepeatMode(Context context) {
        return prefs(context).getInt("repeat_mode", 0);
    }

    public static void setRepeatMode(Context context, int mode) {
        // Not range-checked either.
        prefs(context).edit().putInt("repeat_mode", mode).apply();
    }
}
