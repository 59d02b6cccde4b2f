// Stand-in for the tutorial overlay library's listener set of a step.
package g.a.a.m;

public class a_2 {
    /** Runs when the step closes. */
    public Runnable a;

    /** Kotlin default-arguments form: a set bit in mask leaves that argument at its default. */
    public a_2(Runnable a, Object b, Object c, Object d, Object e, int mask) {
        if ((mask & 1) == 0) this.a = a;
    }
}
