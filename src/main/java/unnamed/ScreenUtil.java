/*
 * Reports the default display's size as {width, height} ordered to match the current orientation,
 * using the deprecated Display getters.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Display;

public class ScreenUtil {

    public static int[] getOrientedScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        int displayWidth;
        int displayHeight;
        int orientation = activity.getResources().getConfiguration().orientation;

        int[] size = null;
        // Portrait puts the shorter side first and landscape the longer one, whatever the raw
        // getters report. A 1080 by 1920 display gives {1080, 1920} in portrait and {1920, 1080}
        // in landscape, and any other orientation value returns null.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            displayWidth = height < width ? height : width;
            displayHeight = height > width ? height : width;
            size = new int[2];
            size[0] = displayWidth;
            size[1] = displayHeight;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayWidth = height > width ? height : width;
            displayHeight = height < width ? height : width;
            size = new int[2];
            size[0] = displayWidth;
            size[1] = displayHeight;
        }
        return size;
    }
}
