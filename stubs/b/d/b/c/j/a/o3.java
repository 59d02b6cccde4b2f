// Stand-in for Mobile Ads' feature flags.
package b.d.b.c.j.a;

import android.content.Context;

public final class o3 {
    /** Whether SDK initialisation is available. */
    public static final g3<Boolean> d = new g3<>("gads:init:init_enabled", Boolean.TRUE);

    private o3() {
    }

    /** Loads the flags for the context: none are served, so every flag keeps its default. */
    public static void a(Context context) {
    }
}
