// Stand-in for the tutorial overlay library's step properties.
package g.a.a.m;

import android.view.Gravity;

public class m {
    /** Title text. */
    public String a;
    /** Key under which the step is remembered as shown; a step with a key is shown once. */
    public String b_4;
    /** Size of the highlight around the target, as a factor of the target's half diagonal. */
    public double c = 1.0;
    /** Gravity of the title. */
    public int f_4 = Gravity.CENTER;
    /** True: a touch anywhere closes the step; false: only a touch on the target does. */
    public boolean o;
    /** Fades the step in. */
    public boolean C = true;
    /** The view the step points at, or null. */
    public i_2 I;

    public m() {
    }

    /**
     * Kotlin default-arguments form with one argument per property (a..z, A..J): a set bit in
     * mask1 (arguments 1-32) or mask2 (33-36) leaves that property at its default.
     */
    public m(String a, String b, double c, int d, int e, int f, int g, int h, int i, int j, int k, int l,
             boolean m, boolean n, boolean o, Object p, long q, boolean r, int s, int t, int u, int v,
             int w, int x, int y, int z, int A, int B, boolean C, Object D, Object E, Object F,
             Object G, Object H, i_2 I, Object J, int mask1, int mask2) {
        if ((mask1 & 1) == 0) this.a = a;
        if ((mask1 & (1 << 1)) == 0) this.b_4 = b;
        if ((mask1 & (1 << 2)) == 0) this.c = c;
        if ((mask1 & (1 << 5)) == 0) this.f_4 = f;
        if ((mask1 & (1 << 14)) == 0) this.o = o;
        if ((mask1 & (1 << 28)) == 0) this.C = C;
        if ((mask2 & (1 << 2)) == 0) this.I = I;
    }
}
