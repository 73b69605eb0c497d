/*
 * A lazily created singleton that offers a three-thread pool for blocking work and an executor
 * that runs tasks on the UI thread; ImageLoader and AppStorage hop from one to the other.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One pool for work off the UI thread and one executor that posts to the main looper.
 */
public class AppExecutors {
    private static AppExecutors instance;
    private final ExecutorService background = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public ExecutorService backgroundExecutor() {
        return background;
    }

    public Executor mainThreadExecutor() {
        // Each call returns a new lambda over the same Handler, and tasks run in posting order on
        // the main looper.
        return mainHandler::post;
    }
}
