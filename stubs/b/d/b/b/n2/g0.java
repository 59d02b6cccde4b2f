// Stand-in for ExoPlayer's Util.
package b.d.b.b.n2;

import android.os.Build;

public final class g0 {
    /** SDK_INT */
    public static final int a = Build.VERSION.SDK_INT;

    /** DEVICE_DEBUG_INFO */
    public static final String e = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + a;

    private g0() {
    }

    /** constrainValue: the value held between min and max. */
    public static float g(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
