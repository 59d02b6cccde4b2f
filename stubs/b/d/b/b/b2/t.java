// Stand-in for ExoPlayer's AudioRendererEventListener.
package b.d.b.b.b2;

public interface t {
}
