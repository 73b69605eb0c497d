/*
 * Keeps the app's lists in a singleton: load reads a type's JSON file once into the lists map,
 * later calls share that in-memory ArrayList, and saveList rewrites the file after every change.
 * Collections (13) are rebuilt on load by looking up each stored id in list 15. It also resolves
 * where ringtone files live, inserts native ad slots into shown lists, and reads settings from the
 * bundled defaults. Mutating methods synchronize on the instance, and removeFromCollection takes
 * the same lock from the background pool.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;

/**
 * The app's own data. Lists by type are kept across restarts as JSON files: 4 downloaded
 * ringtones, 7 favorites, 8 history, 13 collections, 15 the ringtones of the collections (a
 * collection keeps only their ids), 17 search keywords. Settings come from the defaults file
 * res/raw/remote_config_defaults.json.
 */
@SuppressLint("StaticFieldLeak")
public class AppStorage implements AppConstants {
    /**
     * Set by init; until then getInstance returns null.
     */
    private static Context appContext;
    private static AppStorage instance;
    private final Gson gson = new Gson();
    /**
     * One cached list per type, shared by load and saveList; getSavedKeywords hands out the entry
     * itself rather than a copy.
     */
    private final Map<Integer, ArrayList> lists = new HashMap<>();
    /**
     * Parsed lazily from the raw defaults by settings().
     */
    private JsonObject settings;
    private PlaylistItem currentPlaylist;
    private ArrayList<Ringtone> currentList;
    private ArrayList<Ringtone> ringtones;

    /** Set up from the application's onCreate; a new call starts from the stored files again. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        // Replaces any existing instance, dropping every list already held in memory.
        instance = new AppStorage();
    }

    public static synchronized AppStorage getInstance() {
        // After release this builds a fresh instance, but only once init has stored a context;
        // otherwise it returns null, and callers must handle that.
        if (instance == null && appContext != null) {
            instance = new AppStorage();
        }
        return instance;
    }

    /** Drops what is held in memory; the next getInstance reads the files again. */
    public static synchronized void release() {
        instance = null;
    }

    /**
     * Every type other than 13 and 17 parses as a Ringtone list, including 4, 7, 8 and 15.
     */
    private static Type typeOf(int type) {
        if (type == 13) return new TypeToken<ArrayList<PlaylistItem>>() {}.getType();
        if (type == 17) return new TypeToken<ArrayList<NamedItem>>() {}.getType();
        return new TypeToken<ArrayList<Ringtone>>() {}.getType();
    }

    private File fileOf(int type) {
        return new File(appContext.getFilesDir(), "list_" + type + ".json");
    }

    /**
     * Not synchronized itself; every caller reaches it from a synchronized method or block.
     */
    private ArrayList load(int type) {
        ArrayList list = lists.get(type);
        if (list == null) {
            File file = fileOf(type);
            if (file.exists()) {
                // An unreadable or malformed file is logged and treated as empty, so the next save
                // overwrites it.
                try (InputStreamReader reader = new InputStreamReader(new java.io.FileInputStream(file), "UTF-8")) {
                    list = gson.fromJson(reader, typeOf(type));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Gson returns null for an empty file, and a missing file also ends here, so every
            // type starts as an empty list.
            if (list == null) list = new ArrayList();
            // Type 13 stores only ids; the ringtone objects come from list 15, which this
            // recursive call loads and caches first.
            if (type == 13) {
                ArrayList<Ringtone> stored = load(15);
                for (Object each : list) {
                    PlaylistItem playlist = (PlaylistItem) each;
                    for (Long id : playlist.getRingtoneIds()) {
                        int index = findRingtoneIndex(stored, id);
                        // Ids with no match in list 15 are skipped, so a collection can end up
                        // with fewer ringtones than stored ids.
                        if (index >= 0) playlist.addRingtone(stored.get(index), false);
                    }
                }
            }
            // Cached even when empty, so a missing file is not looked up again.
            lists.put(type, list);
        }
        return list;
    }

    /** A copy of the list of that type, so callers may change it freely. */
    public synchronized <T> ArrayList<T> getList(int type) {
        // The copy is shallow: its elements are the cached objects, so changing a ringtone's
        // fields still changes the cache.
        return new ArrayList<T>(load(type));
    }

    /** Replaces the list's content; the list object stays, so a screen holding it sees the change. */
    public synchronized void saveList(int type, ArrayList list) {
        ArrayList current = load(type);
        // When the caller passes the cached list itself, clearing it first would wipe the content,
        // so the copy step is skipped.
        if (current != list) {
            current.clear();
            current.addAll(list);
        }
        FileUtil.writeText(appContext.getFilesDir().getPath(), fileOf(type).getName(), gson.toJson(list, typeOf(type)));
    }

    /** Puts the item first, dropping an earlier entry equal to it. */
    private synchronized void putFirst(int type, Object item) {
        ArrayList list = load(type);
        // Removing first keeps a single entry: adding a to [b, a, c] gives [a, b, c].
        list.remove(item);
        list.add(0, item);
        // list is the cached object, so saveList skips its copy and only writes the file.
        saveList(type, list);
    }

    private synchronized boolean remove(int type, Object item) {
        ArrayList list = load(type);
        // Only the first equal entry goes, and nothing is written when none matched.
        boolean removed = list.remove(item);
        if (removed) saveList(type, list);
        return removed;
    }

    /** Puts the ringtone first, dropping an earlier entry with the same id. */
    public void addRingtone(int type, Ringtone ringtone) {
        putFirst(type, ringtone);
    }

    public boolean removeRingtone(int type, Ringtone ringtone) {
        return remove(type, ringtone);
    }

    public boolean deletePlaylist(int type, PlaylistItem playlist) {
        return remove(type, playlist);
    }

    /** Runs off the UI thread and calls back there once the collection is stored. */
    public void removeFromCollection(Ringtone ringtone, PlaylistItem playlist, ActionCallback callback) {
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            // Locks the same monitor as the synchronized methods, so no other list change can
            // interleave with this edit and save.
            synchronized (this) {
                ArrayList<PlaylistItem> list = load(13);
                int index = list.indexOf(playlist);
                playlist.removeRingtone(ringtone);
                // The caller's object may be an equal copy rather than the cached one; in that
                // case both are edited, and the cached one is what gets saved.
                if (index >= 0 && list.get(index) != playlist) list.get(index).removeRingtone(ringtone);
                saveList(13, list);
            }
            // Runs on the pool thread after the lock is released, so a callback that touches views
            // must post to the main thread itself.
            if (callback != null) callback.onAction();
        });
    }

    /** Marks each ringtone liked exactly when it is among the favorites (list 7). */
    public synchronized void refreshFavorites(ArrayList<Ringtone> list) {
        ArrayList<Ringtone> favorites = load(7);
        if (list == null) return;
        for (Ringtone each : list) {
            // contains compares with equals, so a separately fetched object matches its saved
            // favorite.
            each.setLiked(favorites.contains(each));
        }
    }

    /** Marks fetched ringtones as liked (favorites) and as stored here (a local file that is there, or a download). */
    public synchronized void syncRingtoneStates(ArrayList<Ringtone> list) {
        if (list == null) return;
        refreshFavorites(list);
        for (Ringtone each : list) {
            // Each ringtone costs one or two file checks while the lock is held, and getRootDir
            // runs mkdirs on every check.
            each.setStored(findLocalFile(each) != null);
        }
    }

    /** Sets the liked state of the first ringtone with that id and returns its index, or -1. */
    public int updateLikedState(ArrayList<Ringtone> list, long id, boolean liked) {
        // Placeholders are skipped, but ad slots still count toward the returned index, so it
        // points at the ringtone's row in the shown list.
        int index = findRingtoneIndex(list, id);
        if (index >= 0) list.get(index).setLiked(liked);
        return index;
    }

    /** Sets whether the ringtone with that id is stored on the device. */
    public void updateStoredState(ArrayList<Ringtone> list, long id, boolean stored) {
        int index = findRingtoneIndex(list, id);
        if (index >= 0) list.get(index).setStored(stored);
    }

    public int findRingtoneIndex(ArrayList<Ringtone> list, long id) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Placeholders are rejected before getId is compared, so an ad slot never matches;
                // a null list gives -1.
                if (!list.get(i).isPlaceholder() && list.get(i).getId() == id) return i;
            }
        }
        return -1;
    }

    /** The same ids in the same order. */
    public boolean isSamePlaylist(ArrayList<Ringtone> first, ArrayList<Ringtone> second) {
        // A null list never matches, even another null; only ids are compared, so edited titles
        // still count as the same playlist.
        if (first == null || second == null || first.size() != second.size()) return false;
        for (int i = 0; i < first.size(); i++) {
            if (first.get(i).getId() != second.get(i).getId()) return false;
        }
        return true;
    }

    public PlaylistItem getCurrentPlaylist() {
        return currentPlaylist;
    }

    public void setCurrentPlaylist(PlaylistItem playlist) {
        currentPlaylist = playlist;
    }

    public void setCurrentList(ArrayList<Ringtone> list) {
        currentList = list;
    }

    public void setRingtones(ArrayList<Ringtone> list) {
        ringtones = list;
    }

    /** The keywords of that type, or null until loadSavedKeywords has read them. */
    public synchronized ArrayList<NamedItem> getSavedKeywords(int type) {
        // Returns the cached object itself, unlike getList, so later keyword changes show up in
        // it.
        return lists.get(type);
    }

    public synchronized void loadSavedKeywords(Context context, int type) {
        // Only fills the cache; the list is then read with getSavedKeywords.
        load(type);
    }

    /** The newest keyword goes first; the same word typed again moves up instead of repeating. */
    public void addKeyword(int type, NamedItem keyword) {
        putFirst(type, keyword);
    }

    public void removeKeyword(int type, NamedItem keyword) {
        remove(type, keyword);
    }

    /** The folder downloads are saved to; the local-music query leaves it out by its name. */
    public File getRootDir() {
        // mkdirs runs on every call, and its false result, returned both when the folder exists
        // and when it cannot be made, is ignored.
        File dir = new File(Environment.getExternalStorageDirectory(), "phone_ringtones");
        dir.mkdirs();
        return dir;
    }

    /** The app's one cache folder: the offline cache database and audio fetched for playback. */
    public File getCacheDir() {
        // Created on demand under the app's private cache, so each caller gets a folder that
        // exists.
        File dir = new File(appContext.getCacheDir(), "ringtones");
        dir.mkdirs();
        return dir;
    }

    /** Deletes the audio fetched for playback and keeps the offline cache. */
    public void clearTempFolder() {
        File[] files = getCacheDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            // Only files ending in .ir20 count as playback audio; everything else, such as the
            // cache database, stays.
            if (file.getName().endsWith(".ir20")) file.delete();
        }
    }

    public String getPathForFile(String fileName) {
        File file = new File(getCacheDir(), fileName);
        // Null when there is no plain file by that name, including when the name points to a
        // folder.
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** The downloaded file of a ringtone url (saved under the url's last segment), or null. */
    public String findDownloadedPath(String url) {
        if (TextUtils.isEmpty(url)) return null;
        // Only the url's last segment is used, e.g. ".../tones/bell.mp3" maps to
        // phone_ringtones/bell.mp3, so two urls ending alike share one file.
        File file = new File(getRootDir(), new File(url).getName());
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** The ringtone's file on this device: its own path or its download, or null. */
    public String findLocalFile(Ringtone ringtone) {
        // A stale local path whose file is gone falls through to the download lookup.
        if (ringtone.hasLocalPath() && new File(ringtone.getLocalPath()).isFile()) return ringtone.getLocalPath();
        return findDownloadedPath(ringtone.getUrl());
    }

    /** Deletes the ringtone's file, its media entry and its download entry, then calls back. */
    public void deleteRingtoneFile(Ringtone ringtone, ActionCallback callback) {
        String path = ringtone.getLocalPath();
        if (!TextUtils.isEmpty(path)) {
            // delete's result is ignored; the media entry is removed by matching its DATA column
            // to the same path.
            new File(path).delete();
            try {
                appContext.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Audio.Media.DATA + "=?", new String[]{path});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Removed from downloads (list 4) even when there was no local path, with equals deciding
        // the match.
        removeRingtone(4, ringtone);
        // Called synchronously on the caller's thread.
        if (callback != null) callback.onAction();
    }

    private synchronized JsonObject settings() {
        if (settings == null) {
            // Read once and kept; a missing or broken resource leaves an empty object, so every
            // key reads as absent.
            try (InputStreamReader reader = new InputStreamReader(appContext.getResources().openRawResource(R.raw.remote_config_defaults), "UTF-8")) {
                settings = gson.fromJson(reader, JsonObject.class);
            } catch (Exception e) {
                e.printStackTrace();
                settings = new JsonObject();
            }
        }
        return settings;
    }

    public long getLong(String key) {
        // Absent keys give 0, and a present value that is not numeric makes Gson throw.
        return settings().has(key) ? settings().get(key).getAsLong() : 0;
    }

    public boolean getBoolean(String key) {
        // An absent key means false.
        return settings().has(key) && settings().get(key).getAsBoolean();
    }

    public long getGenreAdsFrequency() {
        return getLong("genre_ads_frequency");
    }

    public long getCollectionAdsFrequency() {
        return getLong("collection_ads_frequency");
    }

    public long getDetailAdsFrequency() {
        return getLong("detail_ads_frequency");
    }

    /** The category whose top ringtones stand in when a search finds nothing. */
    public long getTrendingTimestamp() {
        // 0 when the defaults lack the key.
        return getLong("trending_category_id");
    }

    /** Whether lists mix in native ad slots. */
    public boolean isFilterEnabled() {
        return getBoolean("filter_enabled");
    }

    /**
     * The list to show: the ringtones with an ad slot at index first and then after every
     * NATIVE_ADS_INTERVAL ringtones, or null when ads are off or there is nothing to show.
     */
    public ArrayList<Ringtone> filterRingtones(Context context, ArrayList<Ringtone> list, int first) {
        if (!isFilterEnabled() || list == null || list.isEmpty()) return null;
        ArrayList<Ringtone> result = new ArrayList<>(list);
        // Slots go into the growing copy, so each step passes 8 ringtones plus the slot just
        // added. With first 0 and 10 ringtones, slots land at 0 and 9, giving 12 rows; because i
        // may equal the size, a slot can also close the list.
        for (int i = first; i <= result.size(); i += NATIVE_ADS_INTERVAL + 1) {
            result.add(i, new Ringtone(true));
        }
        return result;
    }

    /** The apps to show, with an ad slot after the first app and then after every NATIVE_ADS_INTERVAL apps. */
    public ArrayList<AppItem> filterApps(Context context, ArrayList<AppItem> apps) {
        if (!isFilterEnabled() || apps == null || apps.isEmpty()) return null;
        ArrayList<AppItem> result = new ArrayList<>(apps);
        // Same stepping from index 1: 3 apps get one slot after the first, giving 4 rows.
        for (int i = 1; i <= result.size(); i += NATIVE_ADS_INTERVAL + 1) {
            result.add(i, new AppItem(true));
        }
        return result;
    }
}
