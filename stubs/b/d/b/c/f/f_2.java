// Stand-in for Play services' version constants.
package b.d.b.c.f;

public final class f_2 {
    public static final int a_5 = 12451000;

    private f_2() {
    }
}
