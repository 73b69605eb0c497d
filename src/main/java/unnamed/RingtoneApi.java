/*
 * Builds GET request URLs for a remote ringtone API, downloads each reply with FileDownloader and
 * parses it into a typed ApiResponse through ResponseParser and a Gson TypeToken. It also lists
 * and counts music files on the device through MediaStore. Every network method follows the same
 * pattern: append the method name, api_key and optional parameters, download, then parse. Any
 * exception is printed and the method returns null, so callers must handle null. Only the ringtone
 * fetch writes shared state: a successful result is handed to the AppStorage singleton. The locale
 * helpers supply the "hl" parameter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

/**
 * All members are static, so the class is used without an instance.
 */
public class RingtoneApi implements AppConstants {

    /**
     * Sends locale and, when isAuth is positive, an is_auth flag; the result is null if building,
     * downloading or parsing throws.
     */
    public static ApiResponse<CategoryItem> getCategories(long isAuth, Context activity) {
        ApiResponse<CategoryItem> response = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("http://ringtones.example/ringtone_api_v3/api.php?method=%1$s", "getCategories"));
            sb.append("&api_key=YOUR_API_KEY");
            sb.append("&hl=").append(getLocale());
            // Zero or negative isAuth leaves the parameter out of the URL entirely rather than
            // sending is_auth=0.
            if (isAuth > 0L) {
                sb.append("&is_auth=").append(String.valueOf(isAuth));
            }
            String filePath = sb.toString();
            DebugLog.log("DCM", "==========>getListCategoryModel=" + filePath);
            String file = FileDownloader.download(activity, filePath);
            Type type = new TypeToken<ApiResponse<CategoryItem>>(){}.getType();
            response = ResponseParser.parse(file, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Fetches hot keywords with the locale but no auth flag; the flow is the same as the category
     * request.
     */
    public static ApiResponse<NamedItem> getHotKeywords(Context activity) {
        ApiResponse<NamedItem> response = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("http://ringtones.example/ringtone_api_v3/api.php?method=%1$s", "hotKeyword"));
            sb.append("&api_key=YOUR_API_KEY");
            sb.append("&hl=").append(getLocale());
            String filePath = sb.toString();
            DebugLog.log("DCM", "==========>getListHotKeywordModel=" + filePath);
            String file = FileDownloader.download(activity, filePath);
            Type type = new TypeToken<ApiResponse<NamedItem>>(){}.getType();
            response = ResponseParser.parse(file, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends neither locale nor auth flag, so the reply does not vary with the device language.
     */
    public static ApiResponse<AppItem> getMoreApps(Context activity) {
        ApiResponse<AppItem> response = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("http://ringtones.example/ringtone_api_v3/api.php?method=%1$s", "getMoreApps"));
            sb.append("&api_key=YOUR_API_KEY");
            String filePath = sb.toString();
            DebugLog.log("DCM", "==========>getListMoreApps=" + filePath);
            String file = FileDownloader.download(activity, filePath);
            Type type = new TypeToken<ApiResponse<AppItem>>(){}.getType();
            response = ResponseParser.parse(file, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Passes a null query, so no search parameter is added and the category and top filters decide
     * the result.
     */
    public static ApiResponse<Ringtone> getRingtonesByCategory(Context activity, long isAuth, int page, int size, long catId, int isTop, String order) {
        return getRingtones(activity, isAuth, null, page, size, order, catId, isTop);
    }

    /**
     * Search always orders by "rating" and passes zero for category and top, so only the q
     * parameter narrows the result.
     */
    public static ApiResponse<Ringtone> searchRingtones(Context activity, long isAuth, String query, int page, int size) {
        return getRingtones(activity, isAuth, query, page, size, "rating", 0L, 0);
    }

    /**
     * Plain listing with no query, category or top filter; only order and paging reach the server.
     */
    public static ApiResponse<Ringtone> getRingtones(Context activity, long isAuth, int page, int size, String order) {
        return getRingtones(activity, isAuth, null, page, size, order, 0L, 0);
    }

    /**
     * Shared worker for the three public ringtone fetches; optional filters are appended only when
     * they hold a usable value.
     */
    private static ApiResponse<Ringtone> getRingtones(Context activity, long isAuth, String query, int page, int size, String order, long catId, int isTop) {
        ApiResponse<Ringtone> response = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("http://ringtones.example/ringtone_api_v3/api.php?method=%1$s", "getRingtones"));
            sb.append("&api_key=YOUR_API_KEY");
            sb.append("&order=").append(order);
            // The page argument is sent unchanged as offset, so whether it means a page number or
            // a row offset depends on the caller and server.
            sb.append("&offset=").append(page);
            sb.append("&limit=").append(size);
            sb.append("&hl=").append(getLocale());
            // Category 0 or below means "all categories" and omits cat_id.
            if (catId > 0L) {
                sb.append("&cat_id=").append(catId);
            }
            if (isTop > 0) {
                sb.append("&is_top=").append(isTop);
            }
            // The query is URL-encoded before appending; a null or empty query adds nothing, which
            // is how the non-search overloads skip it.
            if (!TextUtils.isEmpty(query)) {
                sb.append("&q=").append(UrlUtil.urlEncode(query));
            }
            // Same auth rule as the other requests: only a positive value is sent.
            if (isAuth > 0L) {
                sb.append("&is_auth=").append(String.valueOf(isAuth));
            }
            String filePath = sb.toString();
            DebugLog.log("DCM", "==========>getListRingtoneModel=" + filePath);
            String file = FileDownloader.download(activity, filePath);
            Type type = new TypeToken<ApiResponse<Ringtone>>(){}.getType();
            response = ResponseParser.parse(file, type);
            // Only a successful parsed response reaches AppStorage; failed or null responses leave
            // the stored list untouched.
            if (response != null && response.isSuccess()) {
                ArrayList<Ringtone> listRingtones = response.getData();
                AppStorage.getInstance().setRingtones(listRingtones);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends device id, rating and ringtone id; the float rate is appended in Java's default form,
     * for example 4.0 for a four-star rating.
     */
    public static ApiResponse<Object> addRateRingtone(Context activity, long isAuth, String deviceId, long ringtoneId, float rate) {
        ApiResponse<Object> response = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("http://ringtones.example/ringtone_api_v3/api.php?method=%1$s", "addRateRingtone"));
            sb.append("&api_key=YOUR_API_KEY");
            sb.append("&dev_id=").append(deviceId);
            sb.append("&rate=").append(rate);
            sb.append("&ringtone_id=").append(ringtoneId);
            if (isAuth > 0L) {
                sb.append("&is_auth=").append(String.valueOf(isAuth));
            }

            String filePath = sb.toString();
            String file = FileDownloader.download(activity, filePath);
            Type type = new TypeToken<ApiResponse<Object>>(){}.getType();
            response = ResponseParser.parse(file, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Reports a download for one ringtone; the parsed response is returned but nothing is stored
     * locally.
     */
    public static ApiResponse<BaseItem> updateDownloadCount(Context activity, long isAuth, long ringtoneId) {
        ApiResponse<BaseItem> response = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("http://ringtones.example/ringtone_api_v3/api.php?method=%1$s", "updateDownloadCount"));
            sb.append("&api_key=YOUR_API_KEY");
            sb.append("&ringtone_id=").append(ringtoneId);
            if (isAuth > 0L) {
                sb.append("&is_auth=").append(String.valueOf(isAuth));
            }

            String filePath = sb.toString();
            String file = FileDownloader.download(activity, filePath);
            Type type = new TypeToken<ApiResponse<BaseItem>>(){}.getType();
            response = ResponseParser.parse(file, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Same request shape as the download counter but with method updateListenCount.
     */
    public static ApiResponse<BaseItem> updateListenCount(Context activity, long isAuth, long ringtoneId) {
        ApiResponse<BaseItem> response = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("http://ringtones.example/ringtone_api_v3/api.php?method=%1$s", "updateListenCount"));
            sb.append("&api_key=YOUR_API_KEY");
            sb.append("&ringtone_id=").append(ringtoneId);
            if (isAuth > 0L) {
                sb.append("&is_auth=").append(String.valueOf(isAuth));
            }

            String filePath = sb.toString();
            String file = FileDownloader.download(activity, filePath);
            Type type = new TypeToken<ApiResponse<BaseItem>>(){}.getType();
            response = ResponseParser.parse(file, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * "US" is kept only if reading the locale throws; a locale without a country yields an empty
     * string.
     */
    public static String getCountry2() {
        String s = "US";
        try {
            Locale l = Locale.getDefault();
            s = l.getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns "EN" for any English locale regardless of country; other locales become
     * language-country, for example French in France gives "fr-FR", and a locale without a country
     * gives "fr-".
     */
    public static String getLocale() {
        String locale = "EN";
        try {
            Locale l = Locale.getDefault();
            // The comparison ignores case, since Locale reports language codes in lower case such
            // as "en".
            if (!l.getLanguage().equalsIgnoreCase("EN")) {
                locale = l.getLanguage() + "-" + l.getCountry();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locale;
    }

    /**
     * Lists all local music with no text filter.
     */
    public static ApiResponse<Ringtone> getLocalRingtones(Activity activity, int sortBy) {
        return queryLocalRingtones(activity, sortBy, null);
    }

    /**
     * Returns a 200 "ok" response with the matching files, or null when the cursor is null, empty
     * or an exception occurs, so an empty device gives null rather than an empty list.
     */
    public static ApiResponse<Ringtone> queryLocalRingtones(Context activity, int sortBy, String query) {
        ApiResponse<Ringtone> response = null;
        Cursor cursor = null;
        try {
            String[] projection = new String[] {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DATE_MODIFIED
            };

            // Limits rows to music and drops any path containing "phone_ringtones".
            String selection = "is_music = 1 and "+ MediaStore.Audio.Media.DATA + " not like '%phone_ringtones%'";

            String sortOrder = null;
            // Values 0 to 3 pick title or modified-date order, ascending or descending; any other
            // value leaves sortOrder null and the provider's default order applies.
            if (sortBy == 0) {
                sortOrder = MediaStore.Audio.Media.TITLE+" ASC";
            } else if (sortBy == 1) {
                sortOrder = MediaStore.Audio.Media.TITLE+" DESC";
            } else if (sortBy == 2) {
                sortOrder = MediaStore.Audio.Media.DATE_MODIFIED+" ASC";
            } else if (sortBy == 3) {
                sortOrder = MediaStore.Audio.Media.DATE_MODIFIED+" DESC";
            }

            // Single quotes in the query are doubled before it is placed into SQL string literals,
            // so "it's" becomes "it''s".
            if(!TextUtils.isEmpty(query)) {
                query = query.replaceAll("'", "\'\'");
                String likeNameQuery = MediaStore.Audio.Media.TITLE+" like '%" + query + "%' or ";
                String likeArtistQuery = MediaStore.Audio.Media.ARTIST+" like '%" + query + "%' or ";
                String likePathQuery = MediaStore.Audio.Media.DATA+" like '%" + query + "%'";
                // The three LIKE clauses are wrapped in parentheses so the OR binds only among
                // themselves and the music and path conditions still apply to every match.
                selection += " and ( " + likeNameQuery + likeArtistQuery + likePathQuery + ")";
            }

            String selectionArgs[] = null;
            // Reads the shared external audio collection; the filtering is done entirely in the
            // selection string, so selectionArgs stays null.
            cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection,
                    selectionArgs, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

                ArrayList<Ringtone> listRingtones = new ArrayList<>();
                // Column indexes are looked up once before the loop and reused for every row.
                while (cursor != null && cursor.moveToNext()) {
                    String localPath = cursor.getString(dataIndex);

                    long id = cursor.getLong(idIndex);
                    String name = cursor.getString(artistIndex);
                    String tag =  cursor.getString(titleIndex);
                    long timestamp =  cursor.getLong(durationIndex);

                    File localFile = new File(localPath);
                    // Rows whose file no longer exists or is not a regular file are skipped, so
                    // the list can be shorter than the cursor count.
                    if(localFile.exists() && localFile.isFile()) {
                        String size = StorageUtil.formatSize(localFile.length());

                        // The Ringtone is built from the title column, the artist column goes to
                        // setTag, and the duration column is passed to setTimestamp.
                        Ringtone mail = new Ringtone(id, tag);
                        mail.setLocalPath(localPath);
                        mail.setStored(true);
                        mail.setTag(name);
                        mail.setSize(size);
                        mail.setTimestamp(timestamp);
                        listRingtones.add(mail);
                    }
                }

                // Set only after the loop finishes; if an exception occurs mid-loop, response
                // stays null and the rows read so far are discarded.
                response = new ApiResponse<>(200, "ok");
                response.setData(listRingtones);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the query succeeded or threw, and a failure while
            // closing is printed rather than propagated.
            if(cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Uses the same selection as the listing but with no text filter and without checking that
     * files exist, so it can exceed the size of the list getLocalRingtones returns.
     */
    public static int countLocalRingtones(Activity activity) {
        int count = 0;
        Cursor cursor = null;
        try {
            // Projecting count(_ID) makes the provider return one row with the total instead of
            // one row per file.
            String[] projection = new String[] {
                    "count(" + MediaStore.Audio.Media._ID + ")",
            };

            String selection = "is_music = 1 and "+ MediaStore.Audio.Media.DATA + " not like '%phone_ringtones%'";
            String selectionArgs[] = null;
            String sortOrder = null;

            cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection,
                    selectionArgs, sortOrder);
            // Zero is returned when the cursor is null or empty, or when an exception occurs.
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }
}
