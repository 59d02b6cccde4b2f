// Stand-in for Play Core's AppUpdateOptions.
package b.d.b.e.a.a;

public class c_2 {
    final int type;

    private c_2(int type) {
        this.type = type;
    }

    /** Default options for the update type (0 flexible, 1 immediate). */
    public static c_2 c(int type) {
        return new c_2(type);
    }
}
