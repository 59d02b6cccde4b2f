// Stand-in for ExoPlayer's DefaultAudioSink.
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.PlaybackParameters;

/**
 * It plays nothing, but keeps what it is set to and passes flushes and resets to its audio
 * processors.
 */
public final class DefaultAudioSink {
    public final boolean enableAudioTrackPlaybackParams;

    public final AudioProcessor[] audioProcessors;
    public PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
    public boolean skipSilenceEnabled;
    public float volume = 1f;

    public DefaultAudioSink(AudioCapabilities audioCapabilities, AudioProcessor[] audioProcessors) {
        this.enableAudioTrackPlaybackParams = false;
        this.audioProcessors = audioProcessors;
    }

    public void setAudioTrackPlaybackParametersV23(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
    }

    public void setAudioProcessorPlaybackParametersAndSkipSilence(PlaybackParameters playbackParameters, boolean skipSilence) {
        this.playbackParameters = playbackParameters;
        this.skipSilenceEnabled = skipSilence;
    }

    public boolean getSkipSilenceEnabled() {
        return skipSilenceEnabled;
    }

    public void setVolume(float volume) {
        // Only stored here; ExoPlayer's sink also applies the volume to its AudioTrack when one
        // exists.
        this.volume = volume;
    }

    public void flush() {
        for (AudioProcessor processor : audioProcessors) {
            processor.flush();
        }
    }

    public void reset() {
        flush();
        for (AudioProcessor processor : audioProcessors) {
            processor.reset();
        }
    }
}
