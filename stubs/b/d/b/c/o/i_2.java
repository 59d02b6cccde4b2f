// Stand-in for Play services' Task (with its completion source).
package b.d.b.c.o;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public class i_2<T> {
    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /** Completes the task with a result; false if it was already complete. */
    public boolean setResult(T value) {
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            result = value;
        }
        flush();
        return true;
    }

    /** Completes the task with a failure; false if it was already complete. */
    public boolean setException(Exception e) {
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            exception = e;
        }
        flush();
        return true;
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /** Result of the task: throws when not complete or failed. */
    public T n() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            // A plain RuntimeException wraps the failure here, where Play services throws its
            // RuntimeExecutionException subclass.
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    /** Continues with the given continuation on the main thread; the new task holds its result. */
    public <R> i_2<R> i(final a_2<? super T, R> continuation) {
        final i_2<R> next = new i_2<>();
        whenComplete(new Runnable() {
            @Override
            public void run() {
                try {
                    next.setResult(continuation.a(i_2.this));
                } catch (Exception e) {
                    next.setException(e);
                }
            }
        });
        return next;
    }

    /** Calls the listener on the main thread once the task succeeds. */
    public i_2<T> addOnSuccessListener(Activity activity, final OnSuccessListener<? super T> listener) {
        // The activity argument is ignored, so this listener and the failure listener are never
        // removed. Play services removes activity-scoped listeners when the activity stops.
        whenComplete(new Runnable() {
            @Override
            public void run() {
                if (isSuccessful()) listener.onSuccess(result);
            }
        });
        return this;
    }

    /** Calls the listener on the main thread once the task fails. */
    public i_2<T> addOnFailureListener(Activity activity, final OnFailureListener listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                Exception e = getException();
                if (e != null) listener.onFailure(e);
            }
        });
        return this;
    }

    private void whenComplete(Runnable action) {
        boolean now;
        synchronized (lock) {
            now = complete;
            if (!now) pending.add(action);
        }
        if (now) post(action);
    }

    private void flush() {
        List<Runnable> actions;
        synchronized (lock) {
            actions = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable action : actions) post(action);
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
