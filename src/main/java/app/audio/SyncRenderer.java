/*
 * A MediaCodec audio renderer that acts as its own media clock and passes playback parameters to
 * its linked renderers before applying them to its own sink. RendererSet builds one of these as
 * the clock and adds four subclasses to its set, so a speed or pitch change reaches all five
 * sinks.
 */
package app.audio;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.util.MediaClock;
import com.google.android.exoplayer2.util.Util;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;

public class SyncRenderer extends MediaCodecAudioRenderer {

    /**
     * LinkedHashSet keeps insertion order and drops duplicates, so forwarding follows
     * RendererSet's add order and a renderer added twice gets one call. It must not contain this
     * renderer, directly or through another set, or forwarding would never stop.
     */
    public Collection<SyncRenderer> renderers = new LinkedHashSet<>(5);
    /**
     * 1 to 4 for the subclasses built by RendererSet; the first renderer keeps the default 0.
     */
    public int renderIndex;

    public SyncRenderer(Context context, MediaCodecSelector mediaCodecSelector, Handler eventHandler, AudioRendererEventListener audioRendererEventListener, AudioCapabilities audioCapabilities, AudioProcessor[] audioProcessorChain) {
        super(context, mediaCodecSelector, eventHandler, audioRendererEventListener, audioCapabilities, audioProcessorChain);
    }

    /**
     * Returning this makes the renderer a clock; the subclasses override this and return the first
     * renderer's clock instead.
     */
    @Override
    public MediaClock getMediaClock() {
        return this;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        // Forward to the linked renderers, then apply clamped speed and pitch to this sink
        for (SyncRenderer renderer : this.renderers) {
            renderer.setPlaybackParameters(playbackParameters);
        }
        // audioSink must be a DefaultAudioSink; another type throws ClassCastException, a null one
        // NullPointerException.
        DefaultAudioSink audioSink = (DefaultAudioSink) this.audioSink;
        Objects.requireNonNull(audioSink);
        // Speed and pitch are each clamped to 0.1 to 8.0; for example, a requested speed of 10
        // becomes 8 and 0.05 becomes 0.1. Skip-silence keeps its current setting.
        PlaybackParameters newPlaybackParameters = new PlaybackParameters(Util.constrainValue(playbackParameters.speed, 0.1f, 8.0f), Util.constrainValue(playbackParameters.pitch, 0.1f, 8.0f));
        // On SDK 23 or later, with AudioTrack playback params enabled on the sink, the AudioTrack
        // applies the parameters; otherwise the sink's audio processors do.
        if (audioSink.enableAudioTrackPlaybackParams && Util.SDK_INT >= 23) {
            audioSink.setAudioTrackPlaybackParametersV23(newPlaybackParameters);
        } else {
            audioSink.setAudioProcessorPlaybackParametersAndSkipSilence(newPlaybackParameters, audioSink.getSkipSilenceEnabled());
        }
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
        super.render(positionUs, elapsedRealtimeUs);
    }

}
