// Stand-in for ExoPlayer's AnalyticsCollector.
package b.d.b.b.a2;

import android.os.Looper;
import android.util.SparseArray;

import b.d.b.b.n2.Clock;
import b.d.b.b.n2.q;
import b.d.b.b.q0;

public final class d1 {
    private final Clock clock;
    /** The player whose events are collected. */
    public q0 player;
    /** The last event time per event. */
    public final SparseArray<e1.a_2> s_2 = new SparseArray<>();
    /** The analytics listeners. */
    public final q t;

    public d1(Looper looper, Clock clock) {
        this.clock = clock;
        this.t = new q(looper, (listener, flags) -> { });
    }

    /** generateCurrentPlayerMediaPeriodEventTime */
    public e1.a_2 i0() {
        return new e1.a_2(clock.d(), player.getCurrentPosition());
    }
}
