// Stand-in for ExoPlayer's MediaCodecSelector (nothing is decoded, so none is consulted).
package com.google.android.exoplayer2.mediacodec;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
