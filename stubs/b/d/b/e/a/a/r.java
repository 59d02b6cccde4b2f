// Stand-in for Play Core's update component.
package b.d.b.e.a.a;

import com.google.android.play.core.appupdate.AppUpdateManager;

public class r {
    /** Provides the update manager, made once. */
    public final Provider f;

    public r(final g_2 module) {
        this.f = new Provider() {
            private AppUpdateManager manager;

            @Override
            public synchronized AppUpdateManager a() {
                if (manager == null) {
                    manager = new AppUpdateManager(module.context);
                }
                return manager;
            }
        };
    }

    /** Provides the update manager. */
    public interface Provider {
        AppUpdateManager a();
    }
}
