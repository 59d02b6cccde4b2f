package app.audio;

import android.content.Context;
import android.os.Handler;

import b.d.b.b.b2.a0;
import b.d.b.b.b2.d0;
import b.d.b.b.b2.r;
import b.d.b.b.g2.v;
import b.d.b.b.i1;
import b.d.b.b.n0;
import b.d.b.b.n2.g0;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;

/**
 * Audio renderer that forwards playback parameters to each renderer in its set, in insertion
 * order, with duplicates dropped by the LinkedHashSet.
 */
public class SyncRenderer extends d0 {

    public Collection<SyncRenderer> renderers = new LinkedHashSet<>(5);
    public int renderIndex;

    public SyncRenderer(Context context, v mediaCodecSelector, Handler eventHandler, b.d.b.b.b2.t audioRendererEventListener, b.d.b.b.b2.p audioSink, r[] audioProcessorChain) {
        super(context, mediaCodecSelector, eventHandler, audioRendererEventListener, audioSink, audioProcessorChain);
        renderIndex = renderIndex;
    }

    @Override
    public b.d.b.b.n2.t w() {
        return this;
    }

    @Override
    public void x(i1 playbackParameters) {
        // Forward to the linked renderers, then apply clamped speed and pitch to this sink
        for (SyncRenderer renderer : this.renderers) {
            renderer.x(playbackParameters);
        }
        // X0 must be an a0; another sink type throws ClassCastException, a null one
        // NullPointerException.
        a0 audioSink = (a0) this.X0;
        Objects.requireNonNull(audioSink);
        i1 newPlaybackParameters = new i1(g0.g(playbackParameters.b_4, 0.1f, 8.0f), g0.g(playbackParameters.c, 0.1f, 8.0f));
        if (audioSink.k && g0.a >= 23) {
            audioSink.x(newPlaybackParameters);
        } else {
            audioSink.w(newPlaybackParameters, audioSink.k());
        }
    }

    @Override
    public void o(long positionUs, long elapsedRealtimeUs) throws n0 {
        super.o(positionUs, elapsedRealtimeUs);
    }

}
