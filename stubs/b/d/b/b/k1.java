// Stand-in for the default method bodies of ExoPlayer's Player.EventListener.
package b.d.b.b;

import java.util.List;

public final class k1 {
    private k1() {
    }

    /** onIsLoadingChanged: tells onLoadingChanged. */
    public static void a(j1.c_2 listener, boolean isLoading) {
        listener.g(isLoading);
    }

    /** onIsPlayingChanged */
    public static void b(j1.c_2 listener, boolean isPlaying) {
    }

    /** onMediaItemTransition */
    public static void d(j1.c_2 listener, z0 mediaItem, int reason) {
    }

    /** onMediaMetadataChanged */
    public static void e(j1.c_2 listener, a1 mediaMetadata) {
    }

    /** onPlayWhenReadyChanged */
    public static void f(j1.c_2 listener, boolean playWhenReady, int reason) {
    }

    /** onPlaybackSuppressionReasonChanged */
    public static void h(j1.c_2 listener, int playbackSuppressionReason) {
    }

    /** onPlaybackStateChanged */
    public static void i(j1.c_2 listener, int playbackState) {
    }

    /** onPositionDiscontinuity(oldPosition, newPosition, reason): tells onPositionDiscontinuity(reason). */
    public static void m(j1.c_2 listener, j1.e_2 oldPosition, j1.e_2 newPosition, int reason) {
        listener.h(reason);
    }

    /** onStaticMetadataChanged */
    public static void o(j1.c_2 listener, List metadataList) {
    }

    /** onTimelineChanged(timeline, reason): tells the form with a manifest, which a file has none of. */
    public static void p(j1.c_2 listener, x1 timeline, int reason) {
        listener.I(timeline, null, reason);
    }
}
