// Stand-in for ExoPlayer's PlaybackInfo.
package b.d.b.b;

import b.d.b.b.i2.a0;

public final class h1 {
    public x1 timeline;
    /** periodId */
    public a0.a_2 c;
    public a0.a_2 loadingMediaPeriodId;
    /** 1 idle, 2 buffering, 3 ready, 4 ended */
    public int playbackState;
    public boolean isLoading;
    public boolean playWhenReady;
    public int playbackSuppressionReason;
    public i1 playbackParameters;
    /** bufferedPositionUs */
    public volatile long r_2;
    /** totalBufferedDurationUs */
    public volatile long s;
    /** positionUs, as it was at positionUpdateTimeMs */
    public volatile long t;
    /** The clock's elapsed real time when t was taken. */
    public volatile long positionUpdateTimeMs;

    public h1(x1 timeline, a0.a_2 periodId, i1 playbackParameters, long nowMs) {
        this.timeline = timeline;
        this.c = periodId;
        this.loadingMediaPeriodId = periodId;
        this.playbackState = 1;
        this.playbackParameters = playbackParameters;
        this.positionUpdateTimeMs = nowMs;
    }

    private h1 copy() {
        h1 copy = new h1(timeline, c, playbackParameters, positionUpdateTimeMs);
        copy.loadingMediaPeriodId = loadingMediaPeriodId;
        copy.playbackState = playbackState;
        copy.isLoading = isLoading;
        copy.playWhenReady = playWhenReady;
        copy.playbackSuppressionReason = playbackSuppressionReason;
        copy.r_2 = r_2;
        copy.s = s;
        copy.t = t;
        return copy;
    }

    /** copyWithPlaybackState */
    public h1 g(int playbackState) {
        h1 copy = copy();
        copy.playbackState = playbackState;
        return copy;
    }

    /** copyWithLoadingMediaPeriodId */
    public h1 a(a0.a_2 loadingMediaPeriodId) {
        h1 copy = copy();
        copy.loadingMediaPeriodId = loadingMediaPeriodId;
        return copy;
    }
}
