// Stand-in for ExoPlayer's ExoPlaybackException.
package b.d.b.b;

public final class n0 extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    /** type: 0 source, 1 renderer, 2 unexpected */
    public final int a;
    /** The cause: an IOException for a source error, an Exception for a renderer error, a RuntimeException otherwise. */
    public final Throwable w;

    public n0(int type, Throwable cause) {
        super(type == TYPE_SOURCE ? "Source error" : type == TYPE_RENDERER ? "Renderer error" : "Unexpected runtime error", cause);
        this.a = type;
        this.w = cause;
    }
}
