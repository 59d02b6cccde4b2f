// Stand-in for ExoPlayer's ExoPlayerLibraryInfo.
package b.d.b.b;

public final class t0 {
    /** The registered modules, read under the class lock. */
    public static String a = "goog.exo.core";
}
