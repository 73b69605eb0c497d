/*
 * Static helpers that hand a web link, or a mailto draft with subject and body, to whatever
 * activity takes the intent. Both route through start, so a failed launch only prints a stack
 * trace.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StoreLauncher {

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent);
    }

    /**
     * A device with no app for the intent leaves the screen as it is.
     */
    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
