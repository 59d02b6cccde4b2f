// Stand-in for ExoPlayer's Clock (the system clock).
package b.d.b.b.n2;

import android.os.SystemClock;

public class Clock {
    /** elapsedRealtime */
    public long d() {
        return SystemClock.elapsedRealtime();
    }

    /** onThreadBlocked: the system clock has nothing to do. */
    public void c() {
    }
}
