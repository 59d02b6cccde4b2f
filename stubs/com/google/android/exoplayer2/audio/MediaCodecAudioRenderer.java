// Stand-in for ExoPlayer's MediaCodecAudioRenderer.
package com.google.android.exoplayer2.audio;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.util.MediaClock;
import com.google.android.exoplayer2.util.Util;

/**
 * It decodes nothing; it is the media clock, and hands playback parameters, volume, flushes and
 * resets to its audio sink.
 */
public class MediaCodecAudioRenderer extends BaseRenderer implements MediaClock {
    /** The audio sink. */
    public final DefaultAudioSink audioSink;
    /** The position of the last render call, in microseconds. */
    public long renderedPositionUs;

    public MediaCodecAudioRenderer(Context context, MediaCodecSelector mediaCodecSelector, Handler eventHandler, AudioRendererEventListener eventListener, AudioCapabilities audioCapabilities, AudioProcessor... audioProcessors) {
        super(1);
        this.audioSink = new DefaultAudioSink(audioCapabilities, audioProcessors);
    }

    @Override
    public MediaClock getMediaClock() {
        return this;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        PlaybackParameters constrained = new PlaybackParameters(Util.constrainValue(playbackParameters.speed, 0.1f, 8.0f), Util.constrainValue(playbackParameters.pitch, 0.1f, 8.0f));
        if (audioSink.enableAudioTrackPlaybackParams && Util.SDK_INT >= 23) {
            audioSink.setAudioTrackPlaybackParametersV23(constrained);
        } else {
            audioSink.setAudioProcessorPlaybackParametersAndSkipSilence(constrained, audioSink.getSkipSilenceEnabled());
        }
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
        renderedPositionUs = positionUs;
    }

    @Override
    public void resetPosition(long positionUs) {
        audioSink.flush();
        renderedPositionUs = positionUs;
    }

    @Override
    public void reset() {
        audioSink.reset();
    }
}
