/*
 * Receives one browsed item from the media browser and passes its title to the fragment's
 * callbacks for the action bar; a null item leaves the title as it was.
 */
package app.catalog.ui;

import android.support.v4.media.MediaBrowserCompat;

/**
 * Sets the action bar title from the browsed item once the browser has loaded it.
 */
public class MediaItemCallback extends MediaBrowserCompat.ItemCallback {
    public final SongBrowseFragment fragment;

    public MediaItemCallback(SongBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemLoaded(MediaBrowserCompat.MediaItem item) {
        // The fragment may have been detached while the item was loading.
        if (item != null && fragment.callbacks != null) {
            fragment.callbacks.setActionBarTitle(item.getDescription().getTitle());
        }
    }
}
