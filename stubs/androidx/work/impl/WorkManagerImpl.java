// Stand-in for WorkManager's WorkManagerImpl.
package androidx.work.impl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.ProgressUpdater;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs enqueued works: each on a worker thread once its constraints hold (checked again every
 * second until they do), then SUCCEEDED or FAILED by its Result, or ENQUEUED again after an
 * exponential back-off for Retry. Every change shows in the works' WorkInfos.
 */
public class WorkManagerImpl extends WorkManager implements ProgressUpdater {
    private static final String TAG = "WorkManager";
    /** The back-off before the first retry; each further retry doubles it, up to five hours. */
    public static long backoffDelayMillis = 30000L;
    private static final long MAX_BACKOFF_MILLIS = 5 * 60 * 60 * 1000L;
    private static final long CONSTRAINT_RECHECK_MILLIS = 1000L;
    private static WorkManagerImpl instance;

    public final Context context;
    public final WorkDatabase mWorkDatabase;
    public final TaskExecutor mWorkTaskExecutor;
    private final ExecutorService workerExecutor;
    private final ScheduledExecutorService timer;
    private final Map<String, ListenableWorker> running = new ConcurrentHashMap<>();

    WorkManagerImpl(Context context) {
        this.context = context;
        mWorkTaskExecutor = new TaskExecutor();
        mWorkDatabase = new WorkDatabase(mWorkTaskExecutor);
        workerExecutor = Executors.newFixedThreadPool(
                Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), runnable -> {
                    Thread thread = new Thread(runnable, "WorkManager-worker");
                    thread.setDaemon(true);
                    return thread;
                });
        timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "WorkManager-timer");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** One instance, for the running application. */
    public static synchronized WorkManagerImpl getInstance(Context context) {
        Context appContext = android.app.ActivityThread.currentApplication() != null
                ? android.app.ActivityThread.currentApplication() : context.getApplicationContext();
        // The library keeps its first instance; here a different application context shuts the old
        // one down and replaces it, dropping its pending works.
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                instance.shutdown();
            }
            instance = new WorkManagerImpl(appContext);
        }
        return instance;
    }

    private void shutdown() {
        timer.shutdownNow();
        workerExecutor.shutdownNow();
        mWorkTaskExecutor.getBackgroundExecutor().shutdownNow();
    }

    /**
     * Stores the works under the unique name and schedules them. With KEEP nothing happens while
     * an unfinished work holds the name; otherwise the name's earlier works are removed first
     * (REPLACE cancels the unfinished ones).
     */
    void enqueueUniqueWork(String name, int policy, List<? extends WorkRequest> works) {
        WorkSpecDao dao = mWorkDatabase.workSpecDao();
        synchronized (dao) {
            List<WorkSpec> existing = dao.getSpecsForName(name);
            boolean unfinished = false;
            for (WorkSpec spec : existing) {
                unfinished |= !spec.state.isFinished();
            }
            if (policy == WorkContinuationImpl.KEEP && unfinished) {
                return;
            }
            // Any other policy throws, though the library also accepts appending policies.
            if (policy != WorkContinuationImpl.KEEP && policy != WorkContinuationImpl.REPLACE) {
                throw new UnsupportedOperationException("Existing work policy " + policy);
            }
            for (WorkSpec spec : existing) {
                WorkSpec stored = dao.getWorkSpec(spec.id);
                if (!stored.state.isFinished()) {
                    stored.state = WorkInfo.State.CANCELLED;
                }
                dao.delete(spec.id);
            }
            for (WorkRequest work : works) {
                WorkSpec spec = work.mWorkSpec;
                Set<String> names = new LinkedHashSet<>(spec.names);
                names.add(name);
                spec.names = Collections.unmodifiableSet(names);
                spec.tags = Collections.unmodifiableSet(new LinkedHashSet<>(work.mTags));
                spec.state = WorkInfo.State.ENQUEUED;
                dao.insert(spec);
            }
        }
        dao.changed();
        for (WorkRequest work : works) {
            schedule(work.mWorkSpec.id, 0);
        }
    }

    private void schedule(final String id, long delayMillis) {
        timer.schedule(() -> workerExecutor.execute(() -> runWork(id)), delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Only a CONNECTED network and charging are checked; any other network type or constraint
     * counts as met, where the library waits for it.
     */
    private boolean constraintsMet(Constraints constraints) {
        if (constraints.requiredNetworkType == NetworkType.CONNECTED) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
            if (network == null || !network.isConnected()) {
                return false;
            }
        }
        if (constraints.requiresCharging) {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null || battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
                return false;
            }
        }
        return true;
    }

    private void runWork(String id) {
        WorkSpecDao dao = mWorkDatabase.workSpecDao();
        WorkSpec spec = dao.getWorkSpec(id);
        if (spec == null) {
            return;
        }
        if (!constraintsMet(spec.constraints)) {
            schedule(id, CONSTRAINT_RECHECK_MILLIS);
            return;
        }
        int runAttemptCount;
        Data input;
        synchronized (dao) {
            if (spec.state != WorkInfo.State.ENQUEUED) {
                return;
            }
            spec.state = WorkInfo.State.RUNNING;
            runAttemptCount = spec.runAttemptCount;
            spec.runAttemptCount++;
            input = spec.input;
        }
        dao.changed();

        ListenableWorker.Result result;
        try {
            Class<? extends ListenableWorker> workerClass =
                    Class.forName(spec.workerClassName).asSubclass(ListenableWorker.class);
            WorkerParameters params = new WorkerParameters(UUID.fromString(id), new Data(input.getKeyValueMap()),
                    spec.tags, runAttemptCount, this);
            ListenableWorker worker = workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, params);
            running.put(id, worker);
            result = worker.startWork().get();
        } catch (Throwable throwable) {
            Log.e(TAG, "Work " + id + " failed", throwable);
            result = new ListenableWorker.Result.Failure();
        } finally {
            running.remove(id);
        }

        long retryDelay = -1;
        synchronized (dao) {
            if (spec.state != WorkInfo.State.RUNNING) {
                return;
            }
            spec.progress = Data.EMPTY;
            if (result instanceof ListenableWorker.Result.Success) {
                spec.state = WorkInfo.State.SUCCEEDED;
                spec.output = result.getOutputData();
            } else if (result instanceof ListenableWorker.Result.Retry) {
                spec.state = WorkInfo.State.ENQUEUED;
                // Every retry backs off exponentially from the shared backoffDelayMillis, where
                // the library takes policy and delay from each request; with 30000, the third
                // run's retry waits 30000 × 2² = 120000 ms.
                retryDelay = (long) Math.min(MAX_BACKOFF_MILLIS,
                        Math.scalb((double) backoffDelayMillis, spec.runAttemptCount - 1));
            } else {
                spec.state = WorkInfo.State.FAILED;
                spec.output = result != null ? result.getOutputData() : Data.EMPTY;
            }
        }
        dao.changed();
        if (retryDelay >= 0) {
            schedule(id, retryDelay);
        }
    }

    /** cancelUniqueWork: the name's unfinished works end CANCELLED, and a running one is stopped. */
    public void cancelUniqueWork(String name) {
        WorkSpecDao dao = mWorkDatabase.workSpecDao();
        synchronized (dao) {
            for (WorkSpec copy : dao.getSpecsForName(name)) {
                WorkSpec spec = dao.getWorkSpec(copy.id);
                if (!spec.state.isFinished()) {
                    spec.state = WorkInfo.State.CANCELLED;
                    ListenableWorker worker = running.get(spec.id);
                    if (worker != null) {
                        worker.stop();
                    }
                }
            }
        }
        dao.changed();
    }

    /** Sets a running work's progress. */
    @Override
    public SettableFuture<Void> updateProgress(Context context, UUID id, Data data) {
        SettableFuture<Void> future = new SettableFuture<>();
        mWorkTaskExecutor.getBackgroundExecutor().execute(() -> {
            WorkSpecDao dao = mWorkDatabase.workSpecDao();
            synchronized (dao) {
                WorkSpec spec = dao.getWorkSpec(id.toString());
                if (spec == null || spec.state != WorkInfo.State.RUNNING) {
                    // A stored work that is not RUNNING fails the future too; the library only
                    // logs and ignores that call, failing only for an unknown work.
                    future.setException(new IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result."));
                    return;
                }
                spec.progress = data;
            }
            dao.changed();
            future.set(null);
        });
        return future;
    }
}
