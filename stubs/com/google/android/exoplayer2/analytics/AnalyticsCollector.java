// Stand-in for ExoPlayer's AnalyticsCollector.
package com.google.android.exoplayer2.analytics;

import android.os.Looper;
import android.util.SparseArray;

import com.google.android.exoplayer2.ExoPlayerImpl;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsCollector {
    private final Clock clock;
    /** The player whose events are collected. */
    public ExoPlayerImpl player;
    /** The last event time per event. */
    public final SparseArray<AnalyticsListener.EventTime> eventTimes = new SparseArray<>();
    /** The analytics listeners. */
    public final ListenerSet listeners;

    public AnalyticsCollector(Looper looper, Clock clock) {
        this.clock = clock;
        this.listeners = new ListenerSet(looper, (listener, flags) -> { });
    }

    public AnalyticsListener.EventTime generateCurrentPlayerMediaPeriodEventTime() {
        return new AnalyticsListener.EventTime(clock.elapsedRealtime(), player.getCurrentPosition());
    }
}
