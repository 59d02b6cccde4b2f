// Stand-in for Play Core's Task.
package b.d.b.e.a.i;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class r<T> {
    private final Object lock = new Object();
    /** The listeners waiting for completion. */
    public final Listeners b = new Listeners();
    private boolean complete;
    private T result;
    private Exception exception;

    /** True when the task completed with a result. */
    public boolean f() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /** The result: throws when not complete or failed. */
    public T e() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    /** Hands the task to the waiting listeners once it is complete. */
    public void d() {
        synchronized (lock) {
            if (!complete) return;
        }
        b.flush(this);
    }

    /** Adds a listener called through the executor when the task succeeds. */
    public r<T> b(final Executor executor, final c_2<? super T> listener) {
        b.a(new Listener() {
            @Override
            public void on(final r<?> task) {
                if (task.f()) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.a(e());
                        }
                    });
                }
            }
        });
        d();
        return this;
    }

    boolean complete(T value, Exception failure) {
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = failure;
        }
        d();
        return true;
    }

    /** Something told once the task completes. */
    public interface Listener {
        void on(r<?> task);
    }

    /** A queue of listeners, each told once. */
    public static final class Listeners {
        private final List<Listener> queue = new ArrayList<>();

        public void a(Listener listener) {
            synchronized (queue) {
                queue.add(listener);
            }
        }

        void flush(r<?> task) {
            List<Listener> due;
            synchronized (queue) {
                due = new ArrayList<>(queue);
                queue.clear();
            }
            for (Listener listener : due) {
                listener.on(task);
            }
        }
    }
}
