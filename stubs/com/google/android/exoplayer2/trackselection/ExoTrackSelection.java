// Stand-in for ExoPlayer's ExoTrackSelection.
package com.google.android.exoplayer2.trackselection;

public interface ExoTrackSelection {
}
