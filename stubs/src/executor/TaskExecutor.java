package executor;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the PDF SDK tools' task executor (outside code, not in this tree): runs work on a background thread or on the main thread
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void runInBackground(Runnable task) {
        background.execute(task);
    }

    public void runOnMainThread(Runnable task) {
        main.post(task);
    }
}
