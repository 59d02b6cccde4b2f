// Stand-in for Mobile Ads' main-thread handler.
package b.d.b.c.j.a;

import android.os.Handler;
import android.os.Looper;

public final class r8 {
    public static final Handler a = new Handler(Looper.getMainLooper());

    private r8() {
    }
}
