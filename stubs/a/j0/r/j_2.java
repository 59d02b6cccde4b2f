// Stand-in for WorkManager's WorkManagerImpl (shortened name).
package a.j0.r;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.util.Log;

import a.j0.b_2;
import a.j0.d_2;
import a.j0.m;
import a.j0.o;
import a.j0.r.q.WorkSpecDao;
import a.j0.r.q.k_2;
import a.j0.r.r.TaskExecutor;
import a.j0.r.r.r.a_2;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.ProgressUpdater;
import androidx.work.WorkerParameters;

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
public class j_2 extends a.j0.n implements ProgressUpdater {
    private static final String TAG = "WorkManager";
    /** The back-off before the first retry; each further retry doubles it, up to five hours. */
    public static long backoffDelayMillis = 30000L;
    private static final long MAX_BACKOFF_MILLIS = 5 * 60 * 60 * 1000L;
    private static final long CONSTRAINT_RECHECK_MILLIS = 1000L;
    private static j_2 instance;

    public final Context context;
    /** The work database. */
    public final WorkDatabase g;
    /** The task executor. */
    public final TaskExecutor h;
    private final ExecutorService workerExecutor;
    private final ScheduledExecutorService timer;
    private final Map<String, ListenableWorker> running = new ConcurrentHashMap<>();

    j_2(Context context) {
        this.context = context;
        h = new TaskExecutor();
        g = new WorkDatabase(h);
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

    /** getInstance(context): one instance, for the running application. */
    public static synchronized j_2 d(Context context) {
        Context appContext = android.app.ActivityThread.currentApplication() != null
                ? android.app.ActivityThread.currentApplication() : context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                instance.shutdown();
            }
            instance = new j_2(appContext);
        }
        return instance;
    }

    private void shutdown() {
        timer.shutdownNow();
        workerExecutor.shutdownNow();
        h.getBackgroundExecutor().shutdownNow();
    }

    /**
     * Stores the works under the unique name and schedules them. With KEEP nothing happens while
     * an unfinished work holds the name; otherwise the name's earlier works are removed first
     * (REPLACE cancels the unfinished ones).
     */
    void enqueueUniqueWork(String name, int policy, List<? extends o> works) {
        WorkSpecDao dao = g.o();
        synchronized (dao) {
            List<k_2> existing = dao.getSpecsForName(name);
            boolean unfinished = false;
            for (k_2 spec : existing) {
                unfinished |= !spec.state.isFinished();
            }
            if (policy == e_2.KEEP && unfinished) {
                return;
            }
            if (policy != e_2.KEEP && policy != e_2.REPLACE) {
                throw new UnsupportedOperationException("Existing work policy " + policy);
            }
            for (k_2 spec : existing) {
                k_2 stored = dao.getWorkSpec(spec.id);
                if (!stored.state.isFinished()) {
                    stored.state = m.a_2.CANCELLED;
                }
                dao.delete(spec.id);
            }
            for (o work : works) {
                k_2 spec = work.spec;
                Set<String> names = new LinkedHashSet<>(spec.names);
                names.add(name);
                spec.names = Collections.unmodifiableSet(names);
                spec.tags = Collections.unmodifiableSet(new LinkedHashSet<>(work.tags));
                spec.state = m.a_2.ENQUEUED;
                dao.insert(spec);
            }
        }
        dao.changed();
        for (o work : works) {
            schedule(work.spec.id, 0);
        }
    }

    private void schedule(final String id, long delayMillis) {
        timer.schedule(() -> workerExecutor.execute(() -> runWork(id)), delayMillis, TimeUnit.MILLISECONDS);
    }

    private boolean constraintsMet(b_2 constraints) {
        if (constraints.requiredNetworkType == a.j0.j_2.CONNECTED) {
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
        WorkSpecDao dao = g.o();
        k_2 spec = dao.getWorkSpec(id);
        if (spec == null) {
            return;
        }
        if (!constraintsMet(spec.k)) {
            schedule(id, CONSTRAINT_RECHECK_MILLIS);
            return;
        }
        int runAttemptCount;
        d_2 input;
        synchronized (dao) {
            if (spec.state != m.a_2.ENQUEUED) {
                return;
            }
            spec.state = m.a_2.RUNNING;
            runAttemptCount = spec.runAttemptCount;
            spec.runAttemptCount++;
            input = spec.f;
        }
        dao.changed();

        ListenableWorker.Result result;
        try {
            Class<? extends ListenableWorker> workerClass =
                    Class.forName(spec.workerClassName).asSubclass(ListenableWorker.class);
            WorkerParameters params = new WorkerParameters(UUID.fromString(id), new Data(input.c),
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
            if (spec.state != m.a_2.RUNNING) {
                return;
            }
            spec.progress = d_2.EMPTY;
            if (result instanceof ListenableWorker.Result.Success) {
                spec.state = m.a_2.SUCCEEDED;
                spec.output = result.getOutputData();
            } else if (result instanceof ListenableWorker.Result.Retry) {
                spec.state = m.a_2.ENQUEUED;
                retryDelay = (long) Math.min(MAX_BACKOFF_MILLIS,
                        Math.scalb((double) backoffDelayMillis, spec.runAttemptCount - 1));
            } else {
                spec.state = m.a_2.FAILED;
                spec.output = result != null ? result.getOutputData() : d_2.EMPTY;
            }
        }
        dao.changed();
        if (retryDelay >= 0) {
            schedule(id, retryDelay);
        }
    }

    /** cancelUniqueWork: the name's unfinished works end CANCELLED, and a running one is stopped. */
    public void cancelUniqueWork(String name) {
        WorkSpecDao dao = g.o();
        synchronized (dao) {
            for (k_2 copy : dao.getSpecsForName(name)) {
                k_2 spec = dao.getWorkSpec(copy.id);
                if (!spec.state.isFinished()) {
                    spec.state = m.a_2.CANCELLED;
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
    public a_2<Void> updateProgress(Context context, UUID id, Data data) {
        a_2<Void> future = new a_2<>();
        h.getBackgroundExecutor().execute(() -> {
            WorkSpecDao dao = g.o();
            synchronized (dao) {
                k_2 spec = dao.getWorkSpec(id.toString());
                if (spec == null || spec.state != m.a_2.RUNNING) {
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
