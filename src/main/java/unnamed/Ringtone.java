/*
 * Ringtone entry carrying server fields that Gson reads (tag, user, file url, size, download
 * count, ratings, local path) plus transient state such as liked, checked, ranking position and
 * genre. It exports itself as a map tagged -1 and builds cache keys from its ranking position. It
 * resolves a playable source by preferring an existing local file and cached copies over the
 * remote URL. copy produces the separate objects that playlists store.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Ringtone extends BaseItem implements AppConstants {
    @SerializedName("tag") private String tag;
    @SerializedName("user") private String user;
    @SerializedName("url") private String url;
    @SerializedName("size") private String size;
    @SerializedName("download") private long downloadCount;
    @SerializedName("rates") private int rates;
    @SerializedName("rated") private int rated;
    @SerializedName("path") private String localPath;

    /**
     * transient fields are skipped by Gson, so they are not saved with the item and start at their
     * defaults after parsing.
     */
    private transient long timestamp;
    private transient boolean liked;
    private transient int topIndex;
    private transient long genreId;
    private transient String kindRate;
    private transient boolean checked;
    private transient boolean stored;
    private transient Date date;
    private transient GradientDrawable background;

    public Ringtone(boolean placeholder) {
        super(placeholder);
    }

    public Ringtone(long id, String name, String imageUrl) {
        super(id, name, imageUrl);
    }

    public Ringtone(long id, String name) {
        super(id, name, null);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDownloadCount(long downloads) {
        this.downloadCount = downloads;
    }

    public String getTag() {
        // A null or empty tag reads as "", so callers can use the result without a null check.
        return TextUtils.isEmpty(tag) ? "" : tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getRates() {
        return rates;
    }

    public void setRates(int rates) {
        this.rates = rates;
    }

    public int getRated() {
        return rated;
    }

    public void setRated(int rated) {
        this.rated = rated;
    }

    @Override
    public boolean isPlaceholder() {
        return placeholder;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean hasLocalPath() {
        return !TextUtils.isEmpty(localPath);
    }

    /**
     * Placeholders return null. checked, stored, background, topIndex, genreId and kindRate are
     * not copied, and the same Date object is shared.
     */
    public Ringtone copy(){
        if (placeholder) return null;
        Ringtone copy = new Ringtone(id, name, imageUrl);
        copy.setTag(tag);
        copy.setRated(rated);
        copy.setRates(rates);
        copy.setLocalPath(localPath);
        copy.setUrl(url);
        copy.setUser(user);
        copy.setSize(size);
        copy.setTimestamp(timestamp);
        copy.setLiked(liked);
        copy.setDownloadCount(downloadCount);
        if (date != null) {
            copy.setDate(date);
        }
        return copy;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the first usable source in this order: an existing local file, a path AppStorage
     * reports for the url, a cached file named from the url's hash, then, if useStorage is set, a
     * fresh download into the cache dir when online, or else the remote URL. Without useStorage,
     * or after any exception, it ends with the remote URL built from url. Null comes back for
     * placeholders, or when url is empty and no local file exists.
     */
    public String resolvePath(Context context, boolean useStorage){
        if (placeholder) return null;
        try {
            if (!TextUtils.isEmpty(localPath)) {
                File localFile = new File(localPath);
                // A path that is missing or names a directory falls through to the url-based
                // lookups.
                if (localFile.exists() && localFile.isFile()) {
                    return localPath;
                }
            }

            if (!TextUtils.isEmpty(url)) {
                String screenshotPath = AppStorage.getInstance().findDownloadedPath(url);
                if (!TextUtils.isEmpty(screenshotPath)) {
                    return screenshotPath;
                }

                // audio file
                String fileName = String.valueOf(url.hashCode()) + ".ir20";
                // The cache file name is the url's String hashCode plus ".ir20", so the same url
                // always maps to the same name. That name starts with a minus sign when the hash
                // is negative.
                String audioPath = AppStorage.getInstance().getPathForFile(fileName);
                if (!TextUtils.isEmpty(audioPath)) {
                    return audioPath;
                }

                if (useStorage) {
                    String audioUrl = String.format("http://ringtones.example/ringtone/%1$s", url);
                    File cacheDir = AppStorage.getInstance().getCacheDir();
                    // Downloading needs both a cache dir and a network connection; whatever
                    // FileDownloader returns is passed back as is. Without either, the remote URL
                    // is returned instead.
                    if (cacheDir != null && NetworkUtils.isConnected(context)) {
                        return FileDownloader.download(audioUrl, cacheDir.getAbsolutePath(), fileName);
                    }
                    return audioUrl;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached without useStorage or after an exception; the bare url is expanded into the full
        // remote address.
        if (!TextUtils.isEmpty(url)) {
            return String.format("http://ringtones.example/ringtone/%1$s", url);
        }
        return null;
    }

    @Override
    public Map<String, Object> toMap() {
        if (placeholder) return null;
        Map<String, Object> map = new HashMap<>();
        // -1 tags the map as a ringtone. tag, kind_rate, top_index, genre_id and path are added
        // only when set, while user, size and url go in even when null.
        map.put("t", -1);
        map.put("id", String.valueOf(id));
        map.put("name", getName());
        if (!TextUtils.isEmpty(getImageUrl())) {
            map.put("img", getImageUrl());
        }
        // ringtone params
        map.put("download", String.valueOf(downloadCount));
        if (!TextUtils.isEmpty(tag)) {
            map.put("tag", tag);
        }
        if (!TextUtils.isEmpty(kindRate)) {
            map.put("kind_rate", kindRate);
        }
        if (topIndex > 0) {
            map.put("top_index", String.valueOf(topIndex));
        }
        if (genreId != 0){
            map.put("genre_id", String.valueOf(genreId));
        }
        map.put("user", user);
        map.put("size", size);
        map.put("rates", rates);
        map.put("rated", rated);
        map.put("url", url);
        if (!TextUtils.isEmpty(localPath)) {
            map.put("path", localPath);
        }
        return map;
    }

    @Override
    public String getCacheKey(Context context) {
        // Only ranked items (topIndex above 0) get their own key. With a genre, genreId 5,
        // kindRate "new" and topIndex 3 give "iphonexofcategory-5-new_0003"; without one they give
        // "ringtone-new_0003". An empty kindRate falls back to the genre or ringtone sort stored
        // in AppPreferences.
        if (topIndex > 0) {
            String index = UrlUtil.padWithZeros(topIndex, 4);
            if (genreId != 0) {
                String kindRate = !TextUtils.isEmpty(this.kindRate) ? this.kindRate : AppPreferences.getGenreSort(context);
                return "iphonexofcategory-" + String.valueOf(genreId) + "-" + kindRate + "_" + index;
            }else {
                String kindRate = !TextUtils.isEmpty(this.kindRate) ? this.kindRate : AppPreferences.getRingtoneSort(context);
                return "ringtone-" + kindRate + "_" + index;
            }
        }
        return super.getCacheKey(context);
    }

    public void setTopIndex(int topIndex) {
        this.topIndex = topIndex;
    }

    public void setGenreId(long genreId) {
        this.genreId = genreId;
    }

    public void setKindRate(String kindRate) {
        this.kindRate = kindRate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isStored() {
        return stored;
    }

    public void setStored(boolean stored) {
        this.stored = stored;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public GradientDrawable getBackground() {
        return background;
    }

    public void setBackground(GradientDrawable background) {
        this.background = background;
    }
}
