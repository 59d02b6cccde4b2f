// Stand-in for Play Core's TaskCompletionSource.
package b.d.b.e.a.i;

import com.google.android.play.core.tasks.Task;

public class n<T> {
    public final Task<T> a = new Task<>();

    public boolean setResult(T result) {
        return a.complete(result, null);
    }

    public boolean setException(Exception e) {
        return a.complete(null, e);
    }
}
