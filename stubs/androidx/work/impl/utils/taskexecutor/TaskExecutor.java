// Stand-in for WorkManager's TaskExecutor.
package androidx.work.impl.utils.taskexecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the work manager's own book-keeping, one task at a time, on a background thread. */
public class TaskExecutor {
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WorkManager-background");
        thread.setDaemon(true);
        return thread;
    });

    public ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
