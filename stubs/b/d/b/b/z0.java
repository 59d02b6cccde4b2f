// Stand-in for ExoPlayer's MediaItem.
package b.d.b.b;

import android.net.Uri;

public final class z0 {
    public final Uri uri;

    private z0(Uri uri) {
        this.uri = uri;
    }

    /** A media item for a URI or a file path. */
    public static z0 fromUri(String uri) {
        return new z0(Uri.parse(uri));
    }
}
