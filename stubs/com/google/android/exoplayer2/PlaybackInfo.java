// Stand-in for ExoPlayer's PlaybackInfo.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public final class PlaybackInfo {
    /**
     * These fields are mutable here, while ExoPlayer's PlaybackInfo keeps most of them final and
     * changes them only through its copyWith methods.
     */
    public Timeline timeline;
    public MediaSource.MediaPeriodId periodId;
    public MediaSource.MediaPeriodId loadingMediaPeriodId;
    /** 1 idle, 2 buffering, 3 ready, 4 ended */
    public int playbackState;
    public boolean isLoading;
    public boolean playWhenReady;
    public int playbackSuppressionReason;
    public PlaybackParameters playbackParameters;
    public volatile long bufferedPositionUs;
    public volatile long totalBufferedDurationUs;
    /** The position, as it was at positionUpdateTimeMs. */
    public volatile long positionUs;
    /** The clock's elapsed real time when positionUs was taken. */
    public volatile long positionUpdateTimeMs;

    public PlaybackInfo(Timeline timeline, MediaSource.MediaPeriodId periodId, PlaybackParameters playbackParameters, long nowMs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.loadingMediaPeriodId = periodId;
        this.playbackState = 1;
        this.playbackParameters = playbackParameters;
        this.positionUpdateTimeMs = nowMs;
    }

    private PlaybackInfo copy() {
        PlaybackInfo copy = new PlaybackInfo(timeline, periodId, playbackParameters, positionUpdateTimeMs);
        copy.loadingMediaPeriodId = loadingMediaPeriodId;
        copy.playbackState = playbackState;
        copy.isLoading = isLoading;
        copy.playWhenReady = playWhenReady;
        copy.playbackSuppressionReason = playbackSuppressionReason;
        copy.bufferedPositionUs = bufferedPositionUs;
        copy.totalBufferedDurationUs = totalBufferedDurationUs;
        copy.positionUs = positionUs;
        return copy;
    }

    public PlaybackInfo copyWithPlaybackState(int playbackState) {
        PlaybackInfo copy = copy();
        copy.playbackState = playbackState;
        return copy;
    }

    public PlaybackInfo copyWithLoadingMediaPeriodId(MediaSource.MediaPeriodId loadingMediaPeriodId) {
        PlaybackInfo copy = copy();
        copy.loadingMediaPeriodId = loadingMediaPeriodId;
        return copy;
    }
}
