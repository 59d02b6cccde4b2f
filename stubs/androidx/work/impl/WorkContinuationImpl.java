// Stand-in for WorkManager's WorkContinuationImpl.
package androidx.work.impl;

import androidx.work.WorkRequest;
import androidx.work.impl.utils.futures.SettableFuture;

import java.util.List;

/** Works to enqueue under a unique name with an existing-work policy (no parent continuations). */
public class WorkContinuationImpl {
    /** ExistingWorkPolicy values as the code passes them. */
    public static final int REPLACE = 1;
    public static final int KEEP = 2;

    private final WorkManagerImpl workManager;
    private final String name;
    private final int policy;
    private final List<? extends WorkRequest> works;

    public WorkContinuationImpl(WorkManagerImpl workManager, String name, int policy, List<? extends WorkRequest> works, List<WorkContinuationImpl> parents) {
        this.workManager = workManager;
        this.name = name;
        this.policy = policy;
        this.works = works;
    }

    /** Stores and schedules the works on the background executor. */
    public SettableFuture<Void> enqueue() {
        // Each call enqueues the works again; the library's continuation enqueues once and ignores
        // repeats.
        SettableFuture<Void> done = new SettableFuture<>();
        workManager.mWorkTaskExecutor.getBackgroundExecutor().execute(() -> {
            try {
                workManager.enqueueUniqueWork(name, policy, works);
                done.set(null);
            } catch (Throwable throwable) {
                done.setException(throwable);
            }
        });
        return done;
    }
}
