// Stand-in for ExoPlayer's ExoPlaybackException.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    /** The type: 0 source, 1 renderer, 2 unexpected */
    public final int type;
    /** The cause: an IOException for a source error, an Exception for a renderer error, a RuntimeException otherwise. */
    public final Throwable cause;

    public ExoPlaybackException(int type, Throwable cause) {
        super(type == TYPE_SOURCE ? "Source error" : type == TYPE_RENDERER ? "Renderer error" : "Unexpected runtime error", cause);
        this.type = type;
        this.cause = cause;
    }
}
