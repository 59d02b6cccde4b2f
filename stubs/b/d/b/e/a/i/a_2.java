// Stand-in for Play Core's OnCompleteListener.
package b.d.b.e.a.i;

public interface a_2<T> {
    void a(r<T> task);
}
