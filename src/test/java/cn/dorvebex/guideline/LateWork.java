package cn.dorvebex.guideline;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The host's part for the work a test leaves behind: on a device the next test's app starts in a new process, where
 * the previous one's worker threads and pending tasks are gone. In one JVM an answer of the previous test can land
 * during the next one and reach the app's statics, which then hold the next test's objects (a signed-out answer's
 * sign-out clears the next test's user preferences and guideline database). Every Rx task belongs to the test that
 * scheduled it (or to the task that scheduled it); {@link #endTest()}, before the next test's application starts, lets
 * the running ones (and the app's AsyncTasks) end and drops those still to come.
 */
public final class LateWork {

    /** The longest the next test waits for the previous one's running tasks (as ServerRule's waits). */
    private static final long WAIT_MILLIS = 10_000;

    private static final AtomicInteger test = new AtomicInteger();
    private static final AtomicInteger running = new AtomicInteger();
    private static final ThreadLocal<Integer> taskOf = new ThreadLocal<>();

    private LateWork() {
    }

    /**
     * Ends the previous test's Rx work (running tasks end, later ones never run) and AsyncTasks (running ones end) and
     * ties new Rx tasks to the next test.
     */
    public static void endTest() throws InterruptedException {
        test.incrementAndGet();
        ThreadPoolExecutor asyncTasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (long waited = 0; waited < WAIT_MILLIS
                && (running.get() > 0 || asyncTasks.getActiveCount() > 0 || !asyncTasks.getQueue().isEmpty()); waited += 10) {
            Thread.sleep(10);
        }
        RxJavaPlugins.setScheduleHandler(LateWork::ofThisTest);
    }

    /** Ties {@code task} to the test of the task scheduling it, or to the running test. */
    static Runnable ofThisTest(Runnable task) {
        Integer scheduler = taskOf.get();
        int owner = scheduler != null ? scheduler : test.get();
        return () -> {
            running.incrementAndGet();
            Integer outer = taskOf.get();
            try {
                if (owner != test.get()) return;
                taskOf.set(owner);
                task.run();
            } finally {
                taskOf.set(outer);
                running.decrementAndGet();
            }
        };
    }
}
