// Stand-in for ExoPlayer's MediaMetadata.
package b.d.b.b;

public final class a1 {
}
