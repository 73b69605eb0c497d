/*
 * Base class for the app's Robolectric tests. Before each test it resets state the app keeps in
 * singletons and static lists, grants storage and contacts permissions and installs the fake media
 * provider, then starts the server. After the test it drains pending work before removing the
 * proxy and stopping the server. Besides API replies, the dispatcher serves audio under /ringtone/
 * and answers 404 to everything else. Subclasses drive the UI through helpers that each end in
 * idle, so background work and posted messages settle before the next assertion.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.PlaybackManager;
import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.RingPhoneMusicService;
import unnamed.AppExecutors;
import unnamed.BaseListAdapter;
import unnamed.Ringtone;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric with its API answered by a MockWebServer that the app reaches
 * through the JVM's proxy setting. answers maps an API method to its "datas" JSON; a method with no
 * answer gets an error status. Each request's url is kept in calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected MockWebServer server;
    /**
     * These collections are concurrent because the dispatcher runs on the server's own thread
     * while the test thread reads and writes them.
     */
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    protected final List<HttpUrl> calls = new CopyOnWriteArrayList<>();
    /** Audio files the server does not have. */
    protected final List<String> missingAudio = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The playback manager is a process-wide singleton, so releasing it keeps one test's
        // player from leaking into the next.
        PlaybackManager.getInstance().release();
        // MediaProvider's lists are static and would otherwise carry rows and recorded writes over
        // from earlier tests.
        MediaProvider.ROWS.clear();
        MediaProvider.INSERTED.clear();
        MediaProvider.UPDATED.clear();
        MediaProvider.UPDATES.clear();
        // One provider class answers both the media store and contacts authorities.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(MediaProvider.class, "com.android.contacts");
        // Every data source the shadow player opens reports 10000 ms of duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = HttpUrl.parse(request.getRequestLine().split(" ")[1]);
                calls.add(url);
                String method = url.queryParameter("method");
                if (method != null) {
                    String datas = answer(url);
                    // The datas JSON is pasted unchanged into the envelope, so a broken answer
                    // gives a broken body, which ApiErrorsTest relies on.
                    return new MockResponse().setBody(datas != null ? "{\"status\":200,\"msg\":\"ok\",\"datas\":" + datas + "}"
                            : "{\"status\":400,\"msg\":\"no answer\"}");
                }
                // For /ringtone/r7.mp3 the path segments are ringtone and r7.mp3, so get(1) is the
                // file name checked against missingAudio.
                if (url.encodedPath().startsWith("/ringtone/") && !missingAudio.contains(url.pathSegments().get(1))) {
                    return new MockResponse().setBody(new Buffer().write(new byte[1024]));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Only the http properties are set, so only plain http requests reach the server.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        // Drains posted and background work first, so nothing still running hits a stopped server
        // or a cleared proxy.
        idle();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /** The "datas" JSON for an API call, or null for an error status. */
    protected String answer(HttpUrl url) {
        // Protected so a subclass can answer from the whole url, not just the method.
        return answers.get(url.queryParameter("method"));
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is shown offline; online is a connected wifi
        // network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the latest list dialog. */
    protected static void chooseItem(int index) {
        idle();
        // findViewByPosition returns null for a row that is not laid out, which would end the test
        // with a NullPointerException.
        latestDialog().getRecyclerView().getLayoutManager().findViewByPosition(index).performClick();
        idle();
    }

    protected static void press(DialogAction action) {
        latestDialog().getActionButton(action).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(RingPhoneMainActivity main, Class<T> type) {
        for (Fragment each : main.getSupportFragmentManager().getFragments()) {
            // Returns the first attached fragment of that type, or null when none is attached.
            if (type.isInstance(each)) return (T) each;
        }
        return null;
    }

    /** The items of a list's adapter, ad slots included. */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> rows(RecyclerView list) {
        try {
            // Reads BaseListAdapter's private items field, so it only works for adapters of that
            // class. A renamed field fails the test with an AssertionError.
            java.lang.reflect.Field items = BaseListAdapter.class.getDeclaredField("items");
            items.setAccessible(true);
            return (List<T>) items.get(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.list_datas);
    }

    /** Runs the main looper and waits for the background executor until both are quiet. */
    protected static void idle() {
        // The cast requires the background executor to be a ThreadPoolExecutor, whose active count
        // and queue show pending work.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AppExecutors.getInstance().backgroundExecutor();
        int quiet = 0;
        // Stops after three quiet passes in a row, or after 1000 passes of about 5 ms each,
        // roughly five seconds. It does not fail if work never settles.
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            ShadowLooper.idleMainLooper();
            // Quiet means no running or queued background task, and nothing left on the main
            // looper after draining it.
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Ringtones from..to as the API sends them: "Ringtone n" with url rn.mp3 and rates n % 6. */
    protected static String ringtones(int from, int to) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // ringtones(2, 2) gives one item: id 2, name Ringtone 2, tag tag2, url r2.mp3, size 2
            // KB, download 20, rates 2. Rates wrap, so id 6 gets 0.
            items.add("{\"id\":" + i + ",\"name\":\"Ringtone " + i + "\",\"tag\":\"tag" + i + "\",\"url\":\"r" + i + ".mp3\",\"size\":\""
                    + i + " KB\",\"download\":" + (i * 10) + ",\"rates\":" + (i % 6) + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    protected List<HttpUrl> calls(String method) {
        List<HttpUrl> found = new ArrayList<>();
        for (HttpUrl url : calls) {
            if (method.equals(url.queryParameter("method"))) found.add(url);
        }
        return found;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    protected RingPhoneMainActivity startMain() {
        // putIfAbsent keeps answers a test set before calling startMain, as DiscoverTest does for
        // getCategories.
        answers.putIfAbsent("getRingtones", ringtones(1, 20));
        answers.putIfAbsent("getCategories", "[{\"id\":1,\"name\":\"Top\",\"img\":\"top.png\",\"isTop\":1},{\"id\":3,\"name\":\"Funny\",\"img\":\"funny.png\",\"isTop\":0}]");
        return start(RingPhoneMainActivity.class, new Intent(app, RingPhoneMainActivity.class));
    }

    protected static void selectTab(RingPhoneMainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle();
    }

    /** A ringtone as the server sends it. */
    protected static Ringtone ringtone(int id) {
        Ringtone ringtone = new Ringtone(id, "Ringtone " + id);
        ringtone.setUrl("r" + id + ".mp3");
        return ringtone;
    }

    /** An audio file on the device that the media store lists. */
    protected static File song(int id, String title) throws IOException {
        // Uses app() rather than the app field because this helper is static.
        File file = new File(app().getExternalFilesDir(null), title + ".mp3");
        Files.write(file.toPath(), new byte[100]);
        // A row for MediaProvider to return, built from the id, the title and the file's path; for
        // id 4 the last value is 1004.
        MediaProvider.ROWS.add(new Object[]{id, "Artist " + id, title, 30000L, file.getAbsolutePath(), 1000L + id});
        return file;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The view of a list row, laid out. */
    protected static View rowView(RecyclerView list, int position) {
        // Scrolling first gets the row laid out, so findViewByPosition can find it.
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Built on the first delivered intent and reused for the rest of the test, so the service is
     * created only once.
     */
    private ServiceController<RingPhoneMusicService> service;

    /** Hands every service intent the app sent to the music service, as the system would. */
    protected RingPhoneMusicService deliver() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(RingPhoneMusicService.class, intent).create();
            // Each intent goes to onStartCommand with flags 0 and start id 1, one at a time with
            // idle between.
            service.get().onStartCommand(intent, 0, 1);
            idle();
        }
        return service != null ? service.get() : null;
    }

    protected static int drawableRes(android.widget.ImageView view) {
        // Returns the resource id the shown drawable was loaded from, so tests can tell icons
        // apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** The views below root with this id, in layout order. */
    protected static List<View> findAll(View root, int id) {
        List<View> found = new ArrayList<>();
        // Searches depth-first, root before children, so for a list the matches come in row order.
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
