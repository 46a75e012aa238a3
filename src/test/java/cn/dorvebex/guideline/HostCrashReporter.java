package cn.dorvebex.guideline;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part: a device's runtime has a default handler for uncaught exceptions, which the app's CrashHandler
 * hands on to after writing its crash log, and which ends the app. The test JVM has none, so CrashHandler would end
 * the whole JVM instead (System.exit), and every later test with it. This one ends the running test as the device
 * ends the app: a crash on the app's main thread (the test's thread under Robolectric; RxAndroid's scheduler hands a
 * callback's exception here instead of letting it end the looper) is thrown on from where it was caught, and a
 * worker's crash is thrown on the main thread at its next step. The other tests still run.
 */
public class HostCrashReporter extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            System.err.println("uncaught exception in thread " + thread.getName() + ":");
            error.printStackTrace();
            boolean onMain = false;
            try {
                ClassLoader app = thread.getContextClassLoader();
                Class<?> looper = Class.forName("android.os.Looper", true, app);
                Object main = looper.getMethod("getMainLooper").invoke(null);
                onMain = main != null && looper.getMethod("getThread").invoke(main) == Thread.currentThread();
                if (main != null && !onMain) {
                    Object handler = Class.forName("android.os.Handler", true, app).getConstructor(looper).newInstance(main);
                    handler.getClass().getMethod("post", Runnable.class).invoke(handler, (Runnable) () -> {
                        throw new IllegalStateException("the app ended: uncaught exception in thread " + thread.getName(), error);
                    });
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                // not a thread of the app (no Android classes): only reported
            }
            if (onMain) throw HostCrashReporter.<RuntimeException>sneaky(error);
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable error) throws T {
        throw (T) error;
    }
}
