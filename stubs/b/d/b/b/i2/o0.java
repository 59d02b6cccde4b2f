// Stand-in for ExoPlayer's TrackGroupArray.
package b.d.b.b.i2;

public final class o0 {
    /** length */
    public final int b;
    /** The track groups. */
    public final TrackGroup[] c;

    public o0(TrackGroup... trackGroups) {
        this.b = trackGroups.length;
        this.c = trackGroups;
    }
}
