// Stand-in for ExoPlayer's MappingTrackSelector (a TrackSelector).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    /** The info of the result the player now plays with. */
    public abstract void onSelectionActivated(Object info);

    /**
     * Abstract here, while ExoPlayer's MappingTrackSelector makes it final.
     */
    public abstract TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities, TrackGroupArray trackGroups, MediaSource.MediaPeriodId periodId, Timeline timeline) throws ExoPlaybackException;
}
