// Stand-in for ExoPlayer's BaseRenderer (with the Renderer calls the player makes).
package b.d.b.b;

import b.d.b.b.n2.t;

public abstract class g0 implements r1 {
    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;
    public static final int STATE_STARTED = 2;

    /** trackType (1 audio) */
    public final int a;
    private int state = STATE_DISABLED;

    public g0(int trackType) {
        this.a = trackType;
    }

    public final int getState() {
        return state;
    }

    /** getMediaClock: null for a renderer that keeps no clock. */
    public t w() {
        return null;
    }

    /** render: the player's position and the elapsed real time, in microseconds. */
    public abstract void o(long positionUs, long elapsedRealtimeUs) throws n0;

    public final void enable(long positionUs) {
        state = STATE_ENABLED;
        resetPosition(positionUs);
    }

    public final void start() {
        if (state == STATE_ENABLED) {
            state = STATE_STARTED;
        }
    }

    public final void stop() {
        if (state == STATE_STARTED) {
            state = STATE_ENABLED;
        }
    }

    public final void disable() {
        state = STATE_DISABLED;
    }

    /** Called after a seek with the new position. */
    public void resetPosition(long positionUs) {
    }

    /** Frees what the renderer holds; it is disabled first. */
    public void reset() {
    }
}
