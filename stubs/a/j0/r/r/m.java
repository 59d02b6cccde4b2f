// Stand-in for WorkManager's StatusRunnable (shortened name).
package a.j0.r.r;

/** Reads a status when run, and hands it over through its future. */
public abstract class m<T> implements Runnable {
    /** The future of the status. */
    public final a.j0.r.r.r.a_2<T> a_5 = new a.j0.r.r.r.a_2<>();

    @Override
    public void run() {
        try {
            a_5.set(runInternal());
        } catch (Throwable throwable) {
            a_5.setException(throwable);
        }
    }

    protected abstract T runInternal();
}
