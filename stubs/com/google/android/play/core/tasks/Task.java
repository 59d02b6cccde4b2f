// Stand-in for Play Core's Task.
package com.google.android.play.core.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task<T> {
    private final Object lock = new Object();
    /** The listeners waiting for completion. */
    public final Listeners listeners = new Listeners();
    private boolean complete;
    private T result;
    private Exception exception;

    /** True when the task completed with a result. */
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /** The result: throws when not complete or failed. */
    public T getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            // A failure is wrapped in a plain RuntimeException here, where Play Core's Task throws
            // its RuntimeExecutionException.
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    /** Hands the task to the waiting listeners once it is complete. */
    public void flushListeners() {
        synchronized (lock) {
            if (!complete) return;
        }
        listeners.flush(this);
    }

    /** Adds a listener called through the executor when the task succeeds. */
    public Task<T> addOnSuccessListener(final Executor executor, final OnSuccessListener<? super T> listener) {
        listeners.add(new Listener() {
            @Override
            public void on(final Task<?> task) {
                if (task.isSuccessful()) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(getResult());
                        }
                    });
                }
            }
        });
        flushListeners();
        return this;
    }

    /** Completes the task once; false if it was already complete. */
    public boolean complete(T value, Exception failure) {
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = failure;
        }
        flushListeners();
        return true;
    }

    /** Something told once the task completes. */
    public interface Listener {
        void on(Task<?> task);
    }

    /** A queue of listeners, each told once. */
    public static final class Listeners {
        private final List<Listener> queue = new ArrayList<>();

        public void add(Listener listener) {
            synchronized (queue) {
                queue.add(listener);
            }
        }

        void flush(Task<?> task) {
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
