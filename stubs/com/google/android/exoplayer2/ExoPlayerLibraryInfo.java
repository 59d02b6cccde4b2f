// Stand-in for ExoPlayer's ExoPlayerLibraryInfo.
package com.google.android.exoplayer2;

public final class ExoPlayerLibraryInfo {
    /** The registered modules, read under the class lock. */
    public static String registeredModules = "goog.exo.core";
}
