// Stand-in for ExoPlayer's MediaCodecSelector (nothing is decoded, so none is consulted).
package b.d.b.b.g2;

public interface v {
    v DEFAULT = new v() {
    };
}
