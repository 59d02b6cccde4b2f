// Stand-in for ExoPlayer's MediaItem.
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {
    /**
     * Only the URI is kept; ExoPlayer's MediaItem holds it in its playback properties beside a
     * media id.
     */
    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    /** A media item for a URI or a file path. */
    public static MediaItem fromUri(String uri) {
        return new MediaItem(Uri.parse(uri));
    }
}
