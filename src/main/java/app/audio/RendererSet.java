/*
 * A renderer factory that replaces the default audio renderers with five linked audio renderers,
 * each with its own VolumeAudioProcessor kept in a public field. The first is a plain
 * SyncRenderer, which serves as its own media clock. The other four are subclasses that return
 * that clock and sit in its renderers set, so playback parameters set on it reach them too.
 * Renderers are output in field order, and AudioTrackSelector hands out track groups in that
 * order.
 */
package app.audio;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import java.util.ArrayList;

public class RendererSet extends DefaultRenderersFactory {
    public SyncRenderer audioRenderer;
    public SyncRenderer secondaryAudioRenderer;
    public SyncRenderer tertiaryAudioRenderer;
    public SyncRenderer quaternaryAudioRenderer;
    public SyncRenderer quinaryAudioRenderer;
    /**
     * Each processor belongs to the renderer with the same prefix: audioSelector to audioRenderer,
     * secondaryAudioSelector to secondaryAudioRenderer, and so on.
     */
    public VolumeAudioProcessor audioSelector;

    public VolumeAudioProcessor tertiaryAudioSelector;
    public VolumeAudioProcessor secondaryAudioSelector;
    public VolumeAudioProcessor quaternaryAudioSelector;
    public VolumeAudioProcessor quinaryAudioSelector;

    public RendererSet(Context context) {
        super(context);
    }

    /**
     * Five audio renderers, each with its own volume processor, for the five tracks in order. The
     * first keeps the clock and passes playback parameters on to the other four.
     */
    @Override
    public void buildAudioRenderers(Context context, MediaCodecSelector mediaCodecSelector, Handler eventHandler, AudioRendererEventListener eventListener, ArrayList<BaseRenderer> out) {
        audioSelector = new VolumeAudioProcessor();
        secondaryAudioSelector = new VolumeAudioProcessor();
        tertiaryAudioSelector = new VolumeAudioProcessor();
        quaternaryAudioSelector = new VolumeAudioProcessor();
        quinaryAudioSelector = new VolumeAudioProcessor();
        audioRenderer = new SyncRenderer(context, mediaCodecSelector, eventHandler, eventListener, null, new AudioProcessor[]{audioSelector});
        // Field names run one step ahead of class names: secondaryAudioRenderer holds a
        // PrimaryRenderer with index 1, and quinaryAudioRenderer holds a QuaternaryRenderer with
        // index 4.
        secondaryAudioRenderer = new PrimaryRenderer(this, 1, context, mediaCodecSelector, eventHandler, eventListener, null, new AudioProcessor[]{secondaryAudioSelector});
        tertiaryAudioRenderer = new SecondaryRenderer(this, 2, context, mediaCodecSelector, eventHandler, eventListener, null, new AudioProcessor[]{tertiaryAudioSelector});
        quaternaryAudioRenderer = new TertiaryRenderer(this, 3, context, mediaCodecSelector, eventHandler, eventListener, null, new AudioProcessor[]{quaternaryAudioSelector});
        quinaryAudioRenderer = new QuaternaryRenderer(this, 4, context, mediaCodecSelector, eventHandler, eventListener, null, new AudioProcessor[]{quinaryAudioSelector});
        // Only the first renderer's set is filled; the other four keep empty sets, so forwarding
        // goes one level deep.
        audioRenderer.renderers.add(secondaryAudioRenderer);
        audioRenderer.renderers.add(tertiaryAudioRenderer);
        audioRenderer.renderers.add(quaternaryAudioRenderer);
        audioRenderer.renderers.add(quinaryAudioRenderer);
        // This add order sets each renderer's index in the player, and AudioTrackSelector walks
        // that index order.
        out.add(audioRenderer);
        out.add(secondaryAudioRenderer);
        out.add(tertiaryAudioRenderer);
        out.add(quaternaryAudioRenderer);
        out.add(quinaryAudioRenderer);
    }
}
