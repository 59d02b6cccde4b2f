package app.audio;

import android.content.Context;
import android.os.Handler;

import b.d.b.b.b2.r;
import b.d.b.b.g2.v;
import b.d.b.b.n2.t;

/**
 * Answers w() with the owner's primary renderer, so owner.audioRenderer must be assigned before
 * w() is first called.
 */
public class SecondaryRenderer extends SyncRenderer {
    public final RendererSet owner;

    @Override
    public t w() {
        return owner.audioRenderer.w();
    }

    public SecondaryRenderer(RendererSet owner, int index, Context context, v mediaCodecSelector, Handler eventHandler, b.d.b.b.b2.t audioRendererEventListener, b.d.b.b.b2.p audioSink, r[] audioProcessorChain) {
        super(context, mediaCodecSelector, eventHandler, audioRendererEventListener, audioSink, audioProcessorChain);
        this.owner = owner;
        renderIndex = index;
    }
}
