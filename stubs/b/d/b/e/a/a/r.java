// Stand-in for Play Core's update component.
package b.d.b.e.a.a;

public class r {
    /** Provides the update manager, made once. */
    public final Provider f;

    public r(final g_2 module) {
        this.f = new Provider() {
            private b_2 manager;

            @Override
            public synchronized b_2 a() {
                if (manager == null) {
                    manager = new b_2(module.context);
                }
                return manager;
            }
        };
    }

    /** Provides the update manager. */
    public interface Provider {
        b_2 a();
    }
}
