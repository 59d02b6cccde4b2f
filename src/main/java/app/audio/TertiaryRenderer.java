package app.audio;

import android.content.Context;
import android.os.Handler;

import b.d.b.b.b2.r;
import b.d.b.b.g2.v;
import b.d.b.b.n2.t;

/**
 * Delegates w() to owner.audioRenderer, which must be non-null by the time w() is called.
 */
public class TertiaryRenderer extends SyncRenderer {
    public final RendererSet owner;

    @Override
    public t w() {
        return owner.audioRenderer.w();
    }

    public TertiaryRenderer(RendererSet owner, int index, Context context, v mediaCodecSelector, Handler eventHandler, b.d.b.b.b2.t audioRendererEventListener, b.d.b.b.b2.p audioSink, r[] audioProcessorChain) {
        super(context, mediaCodecSelector, eventHandler, audioRendererEventListener, audioSink, audioProcessorChain);
        this.owner = owner;
        renderIndex = index;
    }
}
