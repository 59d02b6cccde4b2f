// Stand-in for ExoPlayer's Log.
package b.d.b.b.n2;

import android.util.Log;

public final class r {
    private r() {
    }

    /** w(tag, message, throwable) */
    public static void c(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
