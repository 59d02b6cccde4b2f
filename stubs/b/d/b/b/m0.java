// Stand-in for ExoPlayer's DefaultRenderersFactory (audio renderers only).
package b.d.b.b;

import android.content.Context;
import android.os.Handler;

import b.d.b.b.b2.d0;
import b.d.b.b.b2.t;
import b.d.b.b.g2.v;

import java.util.ArrayList;

public class m0 {
    public final Context context;

    public m0(Context context) {
        this.context = context;
    }

    /** createRenderers */
    public g0[] createRenderers(Handler eventHandler, t audioRendererEventListener) {
        ArrayList<g0> out = new ArrayList<>();
        buildAudioRenderers(context, v.DEFAULT, eventHandler, audioRendererEventListener, out);
        return out.toArray(new g0[0]);
    }

    /** buildAudioRenderers: adds the audio renderers to out. */
    public void buildAudioRenderers(Context context, v mediaCodecSelector, Handler eventHandler, t eventListener, ArrayList<g0> out) {
        out.add(new d0(context, mediaCodecSelector, eventHandler, eventListener, null));
    }
}
