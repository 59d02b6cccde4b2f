// Stand-in for ExoPlayer's AnalyticsListener (and its EventTime).
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
    /**
     * Abstract here, unlike ExoPlayer's listener, which gives it an empty default body.
     */
    void onPlayerReleased(EventTime eventTime);

    final class EventTime {
        public final long realtimeMs;
        public final long currentPlaybackPositionMs;

        public EventTime(long realtimeMs, long currentPlaybackPositionMs) {
            this.realtimeMs = realtimeMs;
            this.currentPlaybackPositionMs = currentPlaybackPositionMs;
        }
    }
}
