package app.audio;

import android.content.Context;
import android.os.Handler;

import b.d.b.b.b2.r;
import b.d.b.b.g2.v;

import com.google.android.exoplayer2.util.MediaClock;

/**
 * Delegates getMediaClock() to owner.audioRenderer; that renderer must be set and must not be this one.
 */
public class QuaternaryRenderer extends SyncRenderer {
    public final RendererSet owner;

    @Override
    public MediaClock getMediaClock() {
        return owner.audioRenderer.getMediaClock();
    }

    public QuaternaryRenderer(RendererSet owner, int index, Context context, v mediaCodecSelector, Handler eventHandler, b.d.b.b.b2.t audioRendererEventListener, b.d.b.b.b2.p audioSink, r[] audioProcessorChain) {
        super(context, mediaCodecSelector, eventHandler, audioRendererEventListener, audioSink, audioProcessorChain);
        this.owner = owner;
        renderIndex = index;
    }
}
