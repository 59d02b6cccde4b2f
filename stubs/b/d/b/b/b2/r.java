// Stand-in for ExoPlayer's AudioProcessor.
package b.d.b.b.b2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public interface r {
    /** EMPTY_BUFFER */
    ByteBuffer a = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    /** configure */
    a_2 d(a_2 inputAudioFormat) throws b_2;

    boolean isActive();

    /** queueInput */
    void b(ByteBuffer inputBuffer);

    /** queueEndOfStream */
    void f();

    /** getOutput */
    ByteBuffer a();

    /** isEnded */
    boolean c();

    void flush();

    /** reset */
    void e();

    /** AudioFormat */
    final class a_2 {
        /** sampleRate */
        public final int b_4;
        /** channelCount */
        public final int c;
        /** encoding */
        public final int d;

        public a_2(int sampleRate, int channelCount, int encoding) {
            this.b_4 = sampleRate;
            this.c = channelCount;
            this.d = encoding;
        }

        @Override
        public String toString() {
            return "AudioFormat[sampleRate=" + b_4 + ", channelCount=" + c + ", encoding=" + d + "]";
        }
    }

    /** UnhandledAudioFormatException */
    final class b_2 extends Exception {
        public b_2(a_2 inputAudioFormat) {
            super("Unhandled format: " + inputAudioFormat);
        }
    }
}
