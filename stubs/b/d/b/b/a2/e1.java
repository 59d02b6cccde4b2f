// Stand-in for ExoPlayer's AnalyticsListener (and its EventTime).
package b.d.b.b.a2;

public interface e1 {
    void onPlayerReleased(a_2 eventTime);

    /** EventTime */
    final class a_2 {
        public final long realtimeMs;
        public final long currentPlaybackPositionMs;

        public a_2(long realtimeMs, long currentPlaybackPositionMs) {
            this.realtimeMs = realtimeMs;
            this.currentPlaybackPositionMs = currentPlaybackPositionMs;
        }
    }
}
