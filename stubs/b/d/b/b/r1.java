// Stand-in for ExoPlayer's RendererCapabilities.
package b.d.b.b;

public interface r1 {
}
