/*
 * String helpers for URLs that UTF-8 form-encode and decode, left-pad numbers with zeros for cache
 * keys and take the last path segment of a URL. Failures are printed, and the input or null is
 * returned instead.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtil {
    public static final String TAG = "UrlUtil";

    public static String urlEncode(String s) {
        // Null and empty strings come back unchanged. URLEncoder uses form encoding, so "a b&c"
        // becomes "a+b%26c".
        if (s == null || s.equals("")) return s;
        try {
            s = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.log(TAG, "---------->encodeError=" + e.getMessage());
            e.printStackTrace();
        }
        return s;
    }

    public static String urlDecode(String s) {
        try {
            // The outer catch also covers malformed escapes such as a lone "%", which URLDecoder
            // rejects with IllegalArgumentException; the input is then returned undecoded.
            if (s == null || s.equals("")) return s;
            try {
                s = URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                DebugLog.log(TAG, "---------->decodeError=" + e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String padWithZeros(long num, int size) {
        String result = String.valueOf(num);
        try {
            // Numbers already at least size digits long are unchanged: 7 with size 4 gives "0007",
            // while 12345 gives "12345".
            if (result.length() < size) {
                int pad = size - result.length();
                for (int i = 0; i < pad; i++) {
                    result = "0" + result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getFileNameFromUrl(String urlStr) {
        String result = null;
        try {
            int lastIndex = urlStr.lastIndexOf('?');
            int lastPathIndex = urlStr.lastIndexOf('/');
            if (lastPathIndex > 1) {
                if (lastIndex > 1) {
                    result = urlStr.substring(urlStr.lastIndexOf('/') + 1, lastIndex);
                } else {
                    result = urlStr.substring(urlStr.lastIndexOf('/') + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
