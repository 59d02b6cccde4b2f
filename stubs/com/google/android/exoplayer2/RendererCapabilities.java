// Stand-in for ExoPlayer's RendererCapabilities.
package com.google.android.exoplayer2;

public interface RendererCapabilities {
}
