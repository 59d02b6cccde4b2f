// Stand-in for ExoPlayer's Log.
package com.google.android.exoplayer2.util;

public final class Log {
    private Log() {
    }

    public static void w(String tag, String message, Throwable throwable) {
        // No log-level check is made here, unlike ExoPlayer's Log.
        android.util.Log.w(tag, message, throwable);
    }
}
