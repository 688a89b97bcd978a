package fi.pelmeza.host;

import backend.BackendServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * A test's backend: the replacement server on the port that the app's settings name (18080), fresh for each
 * test, and a wait that lets the main looper run while the app's background work completes.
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
        server.stop();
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
