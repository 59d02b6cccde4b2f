// Stand-in for ExoPlayer's DefaultAudioSink.
package b.d.b.b.b2;

import b.d.b.b.i1;

/**
 * It plays nothing, but keeps what it is set to and passes flushes and resets to its audio
 * processors.
 */
public final class a0 {
    /** enableAudioTrackPlaybackParams */
    public final boolean k;

    public final r[] audioProcessors;
    public i1 playbackParameters = new i1(1f, 1f);
    public boolean skipSilenceEnabled;
    public float volume = 1f;

    public a0(p audioCapabilities, r[] audioProcessors) {
        this.k = false;
        this.audioProcessors = audioProcessors;
    }

    /** setAudioTrackPlaybackParametersV23 */
    public void x(i1 playbackParameters) {
        this.playbackParameters = playbackParameters;
    }

    /** setAudioProcessorPlaybackParametersAndSkipSilence */
    public void w(i1 playbackParameters, boolean skipSilence) {
        this.playbackParameters = playbackParameters;
        this.skipSilenceEnabled = skipSilence;
    }

    /** getSkipSilenceEnabled */
    public boolean k() {
        return skipSilenceEnabled;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void flush() {
        for (r processor : audioProcessors) {
            processor.flush();
        }
    }

    public void reset() {
        flush();
        for (r processor : audioProcessors) {
            processor.e();
        }
    }
}
