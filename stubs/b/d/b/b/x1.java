// Stand-in for ExoPlayer's Timeline (one window, one period).
package b.d.b.b;

public final class x1 {
    /** The duration of the one period in microseconds, or TIME_UNSET while not known. */
    public final long durationUs;

    public x1(long durationUs) {
        this.durationUs = durationUs;
    }
}
