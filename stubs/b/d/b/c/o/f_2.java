// Stand-in for Play services' OnSuccessListener.
package b.d.b.c.o;

public interface f_2<T> {
    void a(T result);
}
