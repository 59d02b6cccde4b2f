// Stand-in for ExoPlayer's Clock (the system clock).
package com.google.android.exoplayer2.util;

import android.os.SystemClock;

public class Clock {
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /** The system clock has nothing to do. */
    public void onThreadBlocked() {
    }
}
