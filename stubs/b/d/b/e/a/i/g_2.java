// Stand-in for Play Core's completion listener entry (listener plus executor).
package b.d.b.e.a.i;

import java.util.concurrent.Executor;

public class g_2<T> implements r.Listener {
    private final Executor executor;
    private final a_2<T> listener;

    public g_2(Executor executor, a_2<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void on(final r<?> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.a((r<T>) task);
            }
        });
    }
}
