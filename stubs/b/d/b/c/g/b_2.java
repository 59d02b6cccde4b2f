// Stand-in for Play services' ObjectWrapper.
package b.d.b.c.g;

public final class b_2<T> {
    public final T a;

    public b_2(T wrapped) {
        this.a = wrapped;
    }
}
