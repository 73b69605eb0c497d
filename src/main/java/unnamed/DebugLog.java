/*
 * Thin wrapper that writes messages to Logcat at debug level.
 */
package unnamed;

import android.util.Log;

public class DebugLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
