/*
 * An audio renderer inside a RendererSet that shares the media clock of the set's first renderer
 * instead of being a clock itself, and keeps its position in the set in renderIndex.
 */
package app.audio;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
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

    /**
     * RendererSet creates this class with index 4, the last of its five renderers, and stores it
     * in quinaryAudioRenderer.
     */
    public QuaternaryRenderer(RendererSet owner, int index, Context context, MediaCodecSelector mediaCodecSelector, Handler eventHandler, AudioRendererEventListener audioRendererEventListener, AudioCapabilities audioCapabilities, AudioProcessor[] audioProcessorChain) {
        super(context, mediaCodecSelector, eventHandler, audioRendererEventListener, audioCapabilities, audioProcessorChain);
        this.owner = owner;
        renderIndex = index;
    }
}
