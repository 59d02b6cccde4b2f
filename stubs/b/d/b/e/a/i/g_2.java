// Stand-in for Play Core's completion listener entry (listener plus executor).
package b.d.b.e.a.i;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.concurrent.Executor;

public class g_2<T> implements Task.Listener {
    private final Executor executor;
    private final OnCompleteListener<T> listener;

    public g_2(Executor executor, OnCompleteListener<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void on(final Task<?> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onComplete((Task<T>) task);
            }
        });
    }
}
