// Stand-in for WorkManager's StatusRunnable.
package androidx.work.impl.utils;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.futures.SettableFuture;

import java.util.List;

/** Reads a status when run, and hands it over through its future. */
public abstract class StatusRunnable<T> implements Runnable {
    private final SettableFuture<T> mFuture = new SettableFuture<>();

    @Override
    public void run() {
        try {
            mFuture.set(runInternal());
        } catch (Throwable throwable) {
            mFuture.setException(throwable);
        }
    }

    /** The future of the status. */
    public SettableFuture<T> getFuture() {
        return mFuture;
    }

    protected abstract T runInternal();

    /** The StatusRunnable of forUniqueWork: the WorkInfos of the works stored under one unique name. */
    public static class ForUniqueWork extends StatusRunnable<List<WorkInfo>> {
        private final WorkManagerImpl workManager;
        private final String name;

        public ForUniqueWork(WorkManagerImpl workManager, String name) {
            this.workManager = workManager;
            this.name = name;
        }

        @Override
        protected List<WorkInfo> runInternal() {
            return WorkSpec.WORK_INFO_MAPPER.apply(workManager.mWorkDatabase.workSpecDao().getSpecsForName(name));
        }
    }
}
