// Stand-in for Play Core's OnSuccessListener.
package b.d.b.e.a.i;

public interface c_2<T> {
    void a(T result);
}
