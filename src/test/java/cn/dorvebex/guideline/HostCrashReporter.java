package cn.dorvebex.guideline;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part: a device's runtime has a default handler for uncaught exceptions, which the app's CrashHandler
 * hands on to after writing its crash log. The test JVM has none, so CrashHandler would end the whole JVM instead
 * (System.exit), and every later test with it. This reports the crash with its thread and lets the run go on; the
 * test whose job it broke fails on what it asserts.
 */
public class HostCrashReporter extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            System.err.println("uncaught exception in thread " + thread.getName() + ":");
            error.printStackTrace();
        });
    }
}
