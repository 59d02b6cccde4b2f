// Stand-in for ExoPlayer's MediaClock.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.PlaybackParameters;

public interface MediaClock {
    void setPlaybackParameters(PlaybackParameters playbackParameters);
}
