// Stand-in for ExoPlayer's MediaCodecAudioRenderer.
package b.d.b.b.b2;

import android.content.Context;
import android.os.Handler;

import b.d.b.b.g0;
import b.d.b.b.g2.v;
import b.d.b.b.i1;
import b.d.b.b.n0;

/**
 * It decodes nothing; it is the media clock, and hands playback parameters, volume, flushes and
 * resets to its audio sink.
 */
public class d0 extends g0 implements b.d.b.b.n2.t {
    /** The audio sink. */
    public final a0 X0;
    /** The position of the last render call, in microseconds. */
    public long renderedPositionUs;

    public d0(Context context, v mediaCodecSelector, Handler eventHandler, t eventListener, p audioCapabilities, r... audioProcessors) {
        super(1);
        this.X0 = new a0(audioCapabilities, audioProcessors);
    }

    @Override
    public b.d.b.b.n2.t w() {
        return this;
    }

    @Override
    public void x(i1 playbackParameters) {
        i1 constrained = new i1(b.d.b.b.n2.g0.g(playbackParameters.b_4, 0.1f, 8.0f), b.d.b.b.n2.g0.g(playbackParameters.c, 0.1f, 8.0f));
        if (X0.k && b.d.b.b.n2.g0.a >= 23) {
            X0.x(constrained);
        } else {
            X0.w(constrained, X0.k());
        }
    }

    @Override
    public void o(long positionUs, long elapsedRealtimeUs) throws n0 {
        renderedPositionUs = positionUs;
    }

    @Override
    public void resetPosition(long positionUs) {
        X0.flush();
        renderedPositionUs = positionUs;
    }

    @Override
    public void reset() {
        X0.reset();
    }
}
