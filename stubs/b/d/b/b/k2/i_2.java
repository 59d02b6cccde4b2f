// Stand-in for ExoPlayer's FixedTrackSelection.
package b.d.b.b.k2;

import b.d.b.b.i2.TrackGroup;

public final class i_2 implements h_2 {
    public final TrackGroup group;
    /** The index in the group of the selected track. */
    public final int track;

    public i_2(TrackGroup group, int track) {
        this.group = group;
        this.track = track;
    }
}
