// Stand-in for Mobile Ads' client singletons.
package b.d.b.c.j.a;

public final class j0 {
    public static final j0 a = new j0();

    /** The flag values. */
    public final Flags d = new Flags();

    private j0() {
    }

    /** Reads flags: each has its default value. */
    public static final class Flags {
        public <T> T a(g3<T> flag) {
            return flag.defaultValue;
        }
    }
}
