// Stand-in for ExoPlayer's TrackGroup: one track of the media file.
package com.google.android.exoplayer2.source;

public final class TrackGroup {
    /** The track's index in the file. */
    public final int trackIndex;

    public TrackGroup(int trackIndex) {
        this.trackIndex = trackIndex;
    }
}
