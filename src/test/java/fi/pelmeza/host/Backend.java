package fi.pelmeza.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import backend.BackendServer;
import fi.pelmeza.BaseProgressActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * A test's backend: the replacement server on the port that the app's settings name (18080), fresh for each
 * test, and a wait that lets the main looper run while the app's background work completes. At the end of a test
 * its background work is ended before the server stops, so that none of it reaches the next test.
 */
public class Backend extends ExternalResource {
    public static final int PORT = Integer.getInteger("backend.port", 18080);

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(PORT);
    }

    @Override
    protected void after() {
        try {
            endBackgroundWork();
        } finally {
            server.stop();
        }
    }

    /**
     * Cancels the test's queued work, waits for the work that runs to return, stops the feed's polling and lets the
     * screens' progress threads post their animations.
     */
    private static void endBackgroundWork() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        WorkManager.getInstance(app).cancelAllWork();
        Configuration configuration = WorkManagerImpl.getInstance(app).getConfiguration();
        ThreadPoolExecutor work = (ThreadPoolExecutor) configuration.getExecutor();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) configuration.getTaskExecutor();
        await(() -> work.getActiveCount() == 0 && work.getQueue().isEmpty()
                && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        try {
            java.lang.reflect.Field instance = Class.forName("com.google.firebase.database.FirebaseDatabase")
                    .getDeclaredField("instance");
            instance.setAccessible(true);
            Object database = instance.get(null);
            if (database != null) {
                java.lang.reflect.Field executor = database.getClass().getDeclaredField("executor");
                executor.setAccessible(true);
                ((ScheduledExecutorService) executor.get(database)).shutdownNow();
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // BaseProgressActivity.showProgressAsync posts each animation from a thread of its own. One that posted
        // after this test would run in the next test's set-up, where no ActivityThread exists yet. A thread that
        // waits for an earlier animation stays waiting.
        await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> thread.getKey().getState() != Thread.State.WAITING
                && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(BaseProgressActivity.class.getName()))));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits for the activity of this class among those started since the last look, passing over the others
     * (such as the feature intro that MainActivity starts 500 ms after it starts).
     */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        return started(from, next -> next.getComponent() != null
                && next.getComponent().getClassName().equals(screen.getName()));
    }

    /** Waits for the first started activity since the last look that is the one wanted, passing over the others. */
    public static Intent started(Activity from, Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (wanted.test(next)) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The broadcasts the app has sent so far, copied: workers add to Robolectric's synchronized list from their own
     * threads, so iterating the list itself can meet a ConcurrentModificationException.
     */
    public static List<Intent> broadcasts(Application app) {
        return new ArrayList<>(shadowOf(app).getBroadcastIntents());
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
