// Stand-in for ExoPlayer's ExoTrackSelection.
package b.d.b.b.k2;

public interface h_2 {
}
