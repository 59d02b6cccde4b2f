// Stand-in for Play services' OnFailureListener.
package b.d.b.c.o;

public interface e_2 {
    void b(Exception e);
}
