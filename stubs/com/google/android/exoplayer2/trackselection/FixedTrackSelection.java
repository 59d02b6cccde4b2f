// Stand-in for ExoPlayer's FixedTrackSelection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public final class FixedTrackSelection implements ExoTrackSelection {
    public final TrackGroup group;
    /** The index in the group of the selected track. */
    public final int track;

    public FixedTrackSelection(TrackGroup group, int track) {
        this.group = group;
        this.track = track;
    }
}
