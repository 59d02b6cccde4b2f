// Stand-in for ExoPlayer's Timeline (one window, one period).
package com.google.android.exoplayer2;

public final class Timeline {
    /** The duration of the one period in microseconds, or TIME_UNSET while not known. */
    public final long durationUs;

    public Timeline(long durationUs) {
        this.durationUs = durationUs;
    }
}
