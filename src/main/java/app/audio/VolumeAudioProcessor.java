package app.audio;

import b.d.b.b.b2.r;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Applies volume by scaling every 16-bit sample of the input (the PCM that the audio sink hands its
 * processors) by volumePercent/100. It writes zeros instead when disabled or when the volume is not
 * positive.
 */
public class VolumeAudioProcessor implements r {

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
        // -1 means no format is configured yet, so the first d() call always stores the incoming
        // format.
        sampleRate = -1;
        channelCount = -1;
        encoding = 0;
        outputBuffer = r.a;
        buffer = r.a;
    }

    @Override
    public boolean isActive() {
        // Always active, so a disabled processor still sits in the chain and outputs silence.
        return true;
    }

    @Override
    public void b(ByteBuffer inputBuffer) {
        // Puffer neu erzeugen oder leeren
        int position = inputBuffer.position();
        int limit = inputBuffer.limit();
        int remaining = limit - position;

        // The scratch buffer only grows. The output is this same object, so it must be read before
        // the next b().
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
    public ByteBuffer a() {
        // Output is handed out once. Later calls return r.a until b() runs again.
        ByteBuffer outBuffer = outputBuffer;
        outputBuffer = r.a;
        return outBuffer;
    }

    @Override
    public boolean c() {
        // Ended only after f() and once pending output has been taken.
        return inputEnded && (outputBuffer == r.a);
    }

    @Override
    public void flush() {
        outputBuffer = r.a;
        inputEnded = false;
    }

    @Override
    public void f() {
        inputEnded = true;
    }

    @Override
    public r.a_2 d(r.a_2 inputAudioFormat)  throws r.b_2 {
        // nur PCM 16 Bit, PCM 8 Bit, A-law und mu-law
        if (inputAudioFormat.d != 3
                && inputAudioFormat.d != 2
                && inputAudioFormat.d != 536870912
                && inputAudioFormat.d != 805306368)
            throw new r.b_2(inputAudioFormat);

        // An unchanged format returns early and keeps the buffer.
        if (sampleRate == inputAudioFormat.b_4
                && channelCount == inputAudioFormat.c
                && encoding == inputAudioFormat.d) {
            return inputAudioFormat;
        }

        sampleRate = inputAudioFormat.b_4;
        channelCount = inputAudioFormat.c;
        encoding = inputAudioFormat.d;
        if (encoding == 2) {
            buffer = r.a;
        }
        return inputAudioFormat;
    }

    @Override
    public void e() {
        // Restores the constructed state except enabled and volumePercent.
        flush();
        buffer = r.a;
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
