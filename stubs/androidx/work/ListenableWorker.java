// Stand-in for WorkManager's ListenableWorker.
package androidx.work;

import android.content.Context;

import java.util.Collections;
import java.util.concurrent.Future;

/** A work's code, made by the work manager through its (Context, WorkerParameters) constructor. */
public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters workerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        if (appContext == null) {
            throw new IllegalArgumentException("Application Context is null");
        }
        if (workerParams == null) {
            throw new IllegalArgumentException("WorkerParameters is null");
        }
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    private volatile boolean stopped;

    /** Whether the work was cancelled while this worker ran. */
    public final boolean isStopped() {
        return stopped;
    }

    /** Marks this worker stopped: its work was cancelled. */
    public final void stop() {
        // Only sets the flag; in WorkManager, stopping also calls the worker's onStopped().
        stopped = true;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final Data getInputData() {
        return workerParams.getInputData();
    }

    /** Sets the progress seen in this work's WorkInfo while it runs. */
    public final Future<Void> setProgressAsync(Data data) {
        return workerParams.getProgressUpdater().updateProgress(appContext, workerParams.getId(), data);
    }

    /** Runs the work; the future gives its Result. */
    public abstract Future<Result> startWork();

    /** The outcome of a run: Success, Failure or Retry. */
    public abstract static class Result {

        Result() {
        }

        public abstract Data getOutputData();

        public static final class Success extends Result {
            private final Data outputData;

            public Success() {
                this(new Data(Collections.<String, Object>emptyMap()));
            }

            public Success(Data outputData) {
                this.outputData = outputData;
            }

            @Override
            public Data getOutputData() {
                return outputData;
            }
        }

        public static final class Failure extends Result {
            private final Data outputData;

            public Failure() {
                this(new Data(Collections.<String, Object>emptyMap()));
            }

            public Failure(Data outputData) {
                this.outputData = outputData;
            }

            @Override
            public Data getOutputData() {
                return outputData;
            }
        }

        public static final class Retry extends Result {

            public Retry() {
            }

            @Override
            public Data getOutputData() {
                return new Data(Collections.<String, Object>emptyMap());
            }
        }
    }
}
