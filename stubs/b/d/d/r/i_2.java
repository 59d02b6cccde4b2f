// Stand-in for Firebase's FirebaseCrashlytics.
package b.d.d.r;

import b.d.d.r.j.g.v;

public class i_2 {
    public final Core a;

    public i_2() {
        this.a = new Core(new v());
    }

    /** The Crashlytics core, holding its controller. */
    public static final class Core {
        public final v f;

        Core(v controller) {
            this.f = controller;
        }
    }
}
