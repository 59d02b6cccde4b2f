// Stand-in for the default method bodies of ExoPlayer's Player.EventListener.
package com.google.android.exoplayer2;

import java.util.List;

public final class PlayerEventListenerDefaults {
    private PlayerEventListenerDefaults() {
    }

    /** Tells onLoadingChanged. */
    public static void onIsLoadingChanged(Player.EventListener listener, boolean isLoading) {
        listener.onLoadingChanged(isLoading);
    }

    public static void onIsPlayingChanged(Player.EventListener listener, boolean isPlaying) {
    }

    public static void onMediaItemTransition(Player.EventListener listener, MediaItem mediaItem, int reason) {
    }

    public static void onMediaMetadataChanged(Player.EventListener listener, MediaMetadata mediaMetadata) {
    }

    public static void onPlayWhenReadyChanged(Player.EventListener listener, boolean playWhenReady, int reason) {
    }

    public static void onPlaybackSuppressionReasonChanged(Player.EventListener listener, int playbackSuppressionReason) {
    }

    public static void onPlaybackStateChanged(Player.EventListener listener, int playbackState) {
    }

    /** Tells onPositionDiscontinuity(reason). */
    public static void onPositionDiscontinuity(Player.EventListener listener, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        listener.onPositionDiscontinuity(reason);
    }

    public static void onStaticMetadataChanged(Player.EventListener listener, List metadataList) {
    }

    /** Tells the form with a manifest, which a file has none of. */
    public static void onTimelineChanged(Player.EventListener listener, Timeline timeline, int reason) {
        // This always passes a null manifest; ExoPlayer's default takes it from the timeline's
        // window when there is exactly one.
        listener.onTimelineChanged(timeline, null, reason);
    }
}
