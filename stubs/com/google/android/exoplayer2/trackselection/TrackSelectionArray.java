// Stand-in for ExoPlayer's TrackSelectionArray.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    /** The selection per renderer, null where a renderer has none. */
    public final ExoTrackSelection[] selections;

    public TrackSelectionArray(ExoTrackSelection... selections) {
        this.selections = selections;
    }
}
