// Stand-in for WorkManager's Worker.
package androidx.work;

import android.content.Context;

import androidx.work.impl.utils.futures.SettableFuture;

import java.util.concurrent.Future;

/** A worker whose doWork runs synchronously on the work manager's worker thread. */
public abstract class Worker extends ListenableWorker {

    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();

    /**
     * Unlike the library, doWork runs here, not on a background executor.
     */
    @Override
    public final Future<Result> startWork() {
        SettableFuture<Result> future = new SettableFuture<>();
        try {
            future.set(doWork());
        } catch (Throwable throwable) {
            future.setException(throwable);
        }
        return future;
    }
}
