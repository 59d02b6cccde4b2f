// Stand-in for Crashlytics' background worker.
package b.d.d.r.j.g;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs submitted work one item at a time, in order, on its own thread. */
public class k_2 {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "crashlytics-worker");
        thread.setDaemon(true);
        return thread;
    });

    public <T> Future<T> b(Callable<T> work) {
        return executor.submit(work);
    }
}
