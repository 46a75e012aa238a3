package cn.dorvebex.guideline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import stubserver.StubServer;

/**
 * The tests' shared steps. As a class rule ({@code @ClassRule public static final ServerRule SERVER = new ServerRule();})
 * it starts the replacement server before a test class and stops it after (and drops the Rx scheduler handlers a
 * test set); its static waits let the app's background work (requests on real threads) answer while the main
 * looper runs what they post.
 */
public class ServerRule extends ExternalResource {

    /** The longest a wait lets the app run before the test goes on to its assertions. */
    private static final long WAIT_MILLIS = 10_000;

    @Override
    protected void before() {
        StubServer.start();
    }

    @Override
    protected void after() {
        StubServer.stop();
        RxJavaPlugins.reset();
    }

    /** One step of the host: runs the main looper ({@code clock} ahead) and gives background threads real time. */
    static void step(Duration clock, long realMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(clock);
        try {
            Thread.sleep(realMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets the app run (up to ten seconds) until {@code done} holds, then once more. */
    public static void waitFor(BooleanSupplier done) {
        waitFor(Duration.ZERO, done);
    }

    /** As {@link #waitFor(BooleanSupplier)}, with the app's clock {@code clock} ahead at each step (its delayed posts). */
    public static void waitFor(Duration clock, BooleanSupplier done) {
        for (long waited = 0; waited < WAIT_MILLIS && !done.getAsBoolean(); waited += 50) {
            step(clock, 50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run until the screen shows {@code text}; returns the texts shown. */
    public static List<String> waitForText(Activity activity, String text) {
        waitFor(() -> StartApp.visibleTexts(activity.getWindow().getDecorView()).toString().contains(text));
        return StartApp.visibleTexts(activity.getWindow().getDecorView());
    }
}
