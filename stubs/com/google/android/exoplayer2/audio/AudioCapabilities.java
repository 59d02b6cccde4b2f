// Stand-in for ExoPlayer's AudioCapabilities (null stands for the default ones).
package com.google.android.exoplayer2.audio;

public final class AudioCapabilities {
}
