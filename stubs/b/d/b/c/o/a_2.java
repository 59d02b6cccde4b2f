// Stand-in for Play services' Continuation.
package b.d.b.c.o;

public interface a_2<T, R> {
    R a(i_2<? extends T> task) throws Exception;
}
