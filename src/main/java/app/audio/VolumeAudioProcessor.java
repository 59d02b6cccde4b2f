package app.audio;

import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Applies volume by scaling every 16-bit sample of the input (the PCM that the audio sink hands its
 * processors) by volumePercent/100. It writes zeros instead when disabled or when the volume is not
 * positive.
 */
public class VolumeAudioProcessor implements AudioProcessor {

    public boolean enabled;
    public int volumePercent;
    public boolean inputEnded;

    public int sampleRate;
    public int channelCount;
    public int encoding;

    public ByteBuffer buffer;
    public ByteBuffer outputBuffer;

    /**
     * Default constructor.
     */
    public VolumeAudioProcessor() {
        // Default volume is 75 percent.
        volumePercent = 75;
        enabled = true;
        // -1 means no format is configured yet, so the first configure() call stores the incoming
        // format.
        sampleRate = -1;
        channelCount = -1;
        encoding = 0;
        outputBuffer = EMPTY_BUFFER;
        buffer = EMPTY_BUFFER;
    }

    @Override
    public boolean isActive() {
        // Always active, so a disabled processor still sits in the chain and outputs silence.
        return true;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        // Puffer neu erzeugen oder leeren
        int position = inputBuffer.position();
        int limit = inputBuffer.limit();
        int remaining = limit - position;

        // The scratch buffer only grows. The output is this same object, so it must be read before
        // the next queueInput().
        if (buffer.capacity() < remaining) {
            buffer = ByteBuffer.allocateDirect(remaining).order(ByteOrder.nativeOrder());
        } else {
            buffer.clear();
        }

        for (int i = position; i < limit; i += 2) {
            // The input is still consumed in full when producing silence.
            if (volumePercent <= 0 || !enabled) {
                buffer.putShort((short) 0);
            } else {
                short sample = inputBuffer.getShort(i);
                // Integer division truncates toward zero: -100 at 75 gives -75 and 3 at 75 gives 2.
                int sampleInt = (sample * volumePercent) / 100;
                buffer.putShort((short) sampleInt);
            }
        }

        // Marks the whole input as consumed.
        inputBuffer.position(inputBuffer.limit());
        buffer.flip();
        outputBuffer = buffer;
    }

    @Override
    public ByteBuffer getOutput() {
        // Output is handed out once. Later calls return EMPTY_BUFFER until queueInput() runs again.
        ByteBuffer outBuffer = outputBuffer;
        outputBuffer = EMPTY_BUFFER;
        return outBuffer;
    }

    @Override
    public boolean isEnded() {
        // Ended only after queueEndOfStream() and once pending output has been taken.
        return inputEnded && (outputBuffer == EMPTY_BUFFER);
    }

    @Override
    public void flush() {
        outputBuffer = EMPTY_BUFFER;
        inputEnded = false;
    }

    @Override
    public void queueEndOfStream() {
        inputEnded = true;
    }

    @Override
    public AudioFormat configure(AudioFormat inputAudioFormat)  throws UnhandledAudioFormatException {
        // nur PCM 16 Bit, PCM 8 Bit, A-law und mu-law
        if (inputAudioFormat.encoding != 3
                && inputAudioFormat.encoding != 2
                && inputAudioFormat.encoding != 536870912
                && inputAudioFormat.encoding != 805306368)
            throw new UnhandledAudioFormatException(inputAudioFormat);

        // An unchanged format returns early and keeps the buffer.
        if (sampleRate == inputAudioFormat.sampleRate
                && channelCount == inputAudioFormat.channelCount
                && encoding == inputAudioFormat.encoding) {
            return inputAudioFormat;
        }

        sampleRate = inputAudioFormat.sampleRate;
        channelCount = inputAudioFormat.channelCount;
        encoding = inputAudioFormat.encoding;
        if (encoding == 2) {
            buffer = EMPTY_BUFFER;
        }
        return inputAudioFormat;
    }

    @Override
    public void reset() {
        // Restores the constructed state except enabled and volumePercent.
        flush();
        buffer = EMPTY_BUFFER;
        sampleRate = -1;
        channelCount = -1;
        encoding = 0;
    }

    public void setEnabled(boolean e) {
        enabled = e;
        // Runs for both true and false, so a volume of 0 or 1 always becomes 75.
        if (volumePercent <= 1)
            volumePercent = 75;
    }
}
