// Stand-in for ExoPlayer's Player (its EventListener and PositionInfo).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.List;

public interface Player {

    /** The bodies ExoPlayer gives by default are in PlayerEventListenerDefaults. */
    interface EventListener {
        /**
         * These methods are abstract here, so a listener must define every one of them; in
         * ExoPlayer each is a default method.
         */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onMediaItemTransition(MediaItem mediaItem, int reason);

        void onPlayWhenReadyChanged(boolean playWhenReady, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onSeekProcessed();

        void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason);

        void onPlaybackStateChanged(int playbackState);

        void onLoadingChanged(boolean isLoading);

        void onPositionDiscontinuity(int reason);

        void onIsPlayingChanged(boolean isPlaying);

        void onStaticMetadataChanged(List metadataList);

        void onIsLoadingChanged(boolean isLoading);

        void onTimelineChanged(Timeline timeline, int reason);

        void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason);

        void onMediaMetadataChanged(MediaMetadata mediaMetadata);
    }

    final class PositionInfo {
        /**
         * Only positionMs is kept; ExoPlayer's PositionInfo also carries window and period indexes
         * and content and ad positions.
         */
        public final long positionMs;

        public PositionInfo(long positionMs) {
            this.positionMs = positionMs;
        }
    }
}
