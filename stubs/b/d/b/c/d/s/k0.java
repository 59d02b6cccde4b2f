// Stand-in for the Play services client that m1 builds.
package b.d.b.c.d.s;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

public class k0 implements b.d.b.c.f.m.a_2.f_2 {
    private final Context context;
    private final Looper looper;
    private final b.d.b.c.f.p.c_2 settings;
    private final Object target;
    private final long flags;
    private final Object listener;
    private final Bundle extras;
    private final b.d.b.c.f.m.d_2.a_2 connectionCallbacks;
    private final b.d.b.c.f.m.d_2.b_2 failedListener;

    public k0(Context context, Looper looper, b.d.b.c.f.p.c_2 settings, Object target, long flags,
              Object listener, Bundle extras, b.d.b.c.f.m.d_2.a_2 connectionCallbacks,
              b.d.b.c.f.m.d_2.b_2 failedListener) {
        this.context = context;
        this.looper = looper;
        this.settings = settings;
        this.target = target;
        this.flags = flags;
        this.listener = listener;
        this.extras = extras;
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }
}
