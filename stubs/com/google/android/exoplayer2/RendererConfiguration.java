// Stand-in for ExoPlayer's RendererConfiguration.
package com.google.android.exoplayer2;

public final class RendererConfiguration {
    public static final RendererConfiguration DEFAULT = new RendererConfiguration();
}
