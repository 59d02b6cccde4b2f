// Stand-in for ExoPlayer's RendererConfiguration.
package b.d.b.b;

public final class s1 {
    /** DEFAULT */
    public static final s1 a = new s1();
}
