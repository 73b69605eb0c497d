/*
 * Runs the whole app in one Robolectric test. A child JVM serves ringtones, and the JDK proxy
 * properties point plain HTTP at it. A loop then builds each activity from the intent the previous
 * one started, waits for it to settle and saves its drawn decor view as a PNG. The server process
 * is destroyed in finally, so a failure in any step still stops it.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), kept out of the default test run: the host's part only. It starts the
 * stubs/ ringtone server, grants the runtime permissions as an install would, launches the
 * manifest's launcher activity, follows each activity the app starts, runs the main looper until
 * the main screen has loaded its tabs, and writes a screenshot of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class StartApp {
    private static final int PORT = 8808;

    @Test
    public void start() throws Exception {
        Process server = new ProcessBuilder("java", "stubs/server/RingtoneServer.java", String.valueOf(PORT)).inheritIO().start();
        try {
            // Waits until the port accepts connections, since the app's first request would fail
            // against a server that is still starting up.
            waitForServer();
            // The JDK's default proxy selector reads these properties, so plain-HTTP requests
            // through it reach the local server whatever host they name; https.proxyHost is not
            // set, so HTTPS is not redirected.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(PORT));
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            File screens = new File("target/screens");
            screens.mkdirs();
            // The loop ends when a screen starts nothing, because getNextStartedActivity then
            // returns null, or after ten screens if they keep starting one another.
            for (int n = 1; intent != null && n <= 10; n++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                settle(activity);
                // File names start with the step number, so in a plain name listing 10-... sorts
                // before 2-....
                screenshot(activity, new File(screens, n + "-" + type.getSimpleName() + ".png"));
                intent = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            server.destroy();
        }
    }

    /**
     * 100 tries, 200 ms apart, give the server about 20 seconds; a socket that connects is closed
     * at once by try-with-resources, and the method returns.
     */
    private static void waitForServer() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("the ringtone server did not start");
    }

    /** Runs the looper until the screen's lists hold rows, or for ten seconds. */
    private static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            AppTest.idle();
            RecyclerView list = activity.findViewById(R.id.list_datas);
            if (!(activity instanceof RingPhoneMainActivity) || list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                return;
            }
            // The sleep gives other threads real time, which idling the main looper alone does
            // not. 100 tries of 100 ms make the ten seconds, after which the method returns
            // without error and the screenshot shows whatever has loaded.
            Thread.sleep(100);
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in native graphics mode; createBitmap
        // throws if setup() left the decor view with zero width or height.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
