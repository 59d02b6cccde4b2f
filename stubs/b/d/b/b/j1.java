// Stand-in for ExoPlayer's Player (its EventListener and PositionInfo).
package b.d.b.b;

import b.d.b.b.i2.o0;

import java.util.List;

public interface j1 {

    /** EventListener. The bodies ExoPlayer gives by default are in k1. */
    interface c_2 {
        /** onPlayerStateChanged */
        void C(boolean playWhenReady, int playbackState);

        /** onPlayerError */
        void n(n0 error);

        /** onTimelineChanged(timeline, manifest, reason) */
        void I(x1 timeline, Object manifest, int reason);

        /** onMediaItemTransition */
        void J(z0 mediaItem, int reason);

        /** onPlayWhenReadyChanged */
        void U(boolean playWhenReady, int reason);

        /** onTracksChanged */
        void W(o0 trackGroups, b.d.b.b.k2.l trackSelections);

        /** onPlaybackParametersChanged */
        void Z(i1 playbackParameters);

        /** onSeekProcessed */
        void a();

        /** onPositionDiscontinuity(oldPosition, newPosition, reason) */
        void e(e_2 oldPosition, e_2 newPosition, int reason);

        /** onPlaybackStateChanged */
        void f(int playbackState);

        /** onLoadingChanged */
        void g(boolean isLoading);

        /** onPositionDiscontinuity(reason) */
        void h(int reason);

        /** onIsPlayingChanged */
        void h0(boolean isPlaying);

        /** onStaticMetadataChanged */
        void l(List metadataList);

        /** onIsLoadingChanged */
        void q(boolean isLoading);

        /** onTimelineChanged(timeline, reason) */
        void s(x1 timeline, int reason);

        /** onPlaybackSuppressionReasonChanged */
        void v(int playbackSuppressionReason);

        /** onMediaMetadataChanged */
        void w(a1 mediaMetadata);
    }

    /** PositionInfo */
    final class e_2 {
        public final long positionMs;

        public e_2(long positionMs) {
            this.positionMs = positionMs;
        }
    }
}
