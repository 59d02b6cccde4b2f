// Stand-in for ExoPlayer's DefaultRenderersFactory (audio renderers only).
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;

import java.util.ArrayList;

public class DefaultRenderersFactory {
    public final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    public BaseRenderer[] createRenderers(Handler eventHandler, AudioRendererEventListener audioRendererEventListener) {
        ArrayList<BaseRenderer> out = new ArrayList<>();
        buildAudioRenderers(context, MediaCodecSelector.DEFAULT, eventHandler, audioRendererEventListener, out);
        return out.toArray(new BaseRenderer[0]);
    }

    /** Adds the audio renderers to out. */
    public void buildAudioRenderers(Context context, MediaCodecSelector mediaCodecSelector, Handler eventHandler, AudioRendererEventListener eventListener, ArrayList<BaseRenderer> out) {
        out.add(new MediaCodecAudioRenderer(context, mediaCodecSelector, eventHandler, eventListener, null));
    }
}
