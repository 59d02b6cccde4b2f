// Stand-in for Play services' shared helpers (preconditions, Tasks, ads logging).
package b.d.b.c.d.r;

import android.util.Log;

import b.d.b.c.o.i_2;

import java.util.concurrent.atomic.AtomicInteger;

public final class f_2 {
    private f_2() {
    }

    /** Returns the reference, or throws NullPointerException with the message when it is null. */
    public static <T> T l(T reference, Object message) {
        if (reference == null) throw new NullPointerException(String.valueOf(message));
        return reference;
    }

    /** A task already completed with the result. */
    public static <T> i_2<T> D(T result) {
        i_2<T> task = new i_2<>();
        task.setResult(result);
        return task;
    }

    /** A task that completes once all the given tasks have, failing with the first failure. */
    public static i_2<Void> b0(final i_2<?>... tasks) {
        final i_2<Void> all = new i_2<>();
        if (tasks.length == 0) {
            all.setResult(null);
            return all;
        }
        final AtomicInteger remaining = new AtomicInteger(tasks.length);
        Runnable onEach = new Runnable() {
            @Override
            public void run() {
                if (remaining.decrementAndGet() == 0) {
                    Exception failure = null;
                    for (i_2<?> t : tasks) {
                        if (failure == null) failure = t.getException();
                    }
                    if (failure != null) all.setException(failure);
                    else all.setResult(null);
                }
            }
        };
        for (i_2<?> task : tasks) {
            whenDone(task, onEach);
        }
        return all;
    }

    private static <T> void whenDone(i_2<T> task, final Runnable action) {
        task.i(new b.d.b.c.o.a_2<T, Void>() {
            @Override
            public Void a(i_2<? extends T> done) {
                action.run();
                return null;
            }
        });
    }

    /** Logs an ads SDK message at info level. */
    public static void j2(String message) {
        Log.i("Ads", message);
    }

    /** Logs an ads SDK error with its cause. */
    public static void A2(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
