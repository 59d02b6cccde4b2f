/*
 * Exposes a MediaBrowserCompat to callers that need to browse media through it.
 */
package app.catalog.ui;

import android.support.v4.media.MediaBrowserCompat;

public interface MediaBrowserProvider {
    MediaBrowserCompat getMediaBrowser();
}
