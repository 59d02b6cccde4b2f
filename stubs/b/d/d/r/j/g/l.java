// Stand-in for Crashlytics' Runnable-to-Callable wrapper of the background worker.
package b.d.d.r.j.g;

import java.util.concurrent.Callable;

public class l implements Callable<Void> {
    private final Runnable runnable;

    public l(k_2 worker, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public Void call() {
        runnable.run();
        return null;
    }
}
