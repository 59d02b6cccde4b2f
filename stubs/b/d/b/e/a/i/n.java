// Stand-in for Play Core's TaskCompletionSource.
package b.d.b.e.a.i;

public class n<T> {
    public final r<T> a = new r<>();

    public boolean setResult(T result) {
        return a.complete(result, null);
    }

    public boolean setException(Exception e) {
        return a.complete(null, e);
    }
}
