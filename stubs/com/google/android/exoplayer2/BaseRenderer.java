// Stand-in for ExoPlayer's BaseRenderer (with the Renderer calls the player makes).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.util.MediaClock;

public abstract class BaseRenderer implements RendererCapabilities {
    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;
    public static final int STATE_STARTED = 2;

    /** The track type: 1 audio. */
    public final int trackType;
    private int state = STATE_DISABLED;

    public BaseRenderer(int trackType) {
        this.trackType = trackType;
    }

    public final int getState() {
        return state;
    }

    /** The renderer's media clock: null for a renderer that keeps no clock. */
    public MediaClock getMediaClock() {
        return null;
    }

    /** Takes the player's position and the elapsed real time, in microseconds. */
    public abstract void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException;

    public final void enable(long positionUs) {
        state = STATE_ENABLED;
        resetPosition(positionUs);
    }

    public final void start() {
        // Calls in any other state are ignored here. ExoPlayer's enable, start, stop and disable
        // assert the expected state instead.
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
