// Stand-in for ExoPlayer's AudioCapabilities (null stands for the default ones).
package b.d.b.b.b2;

public final class p {
}
