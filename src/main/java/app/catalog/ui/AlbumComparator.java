/*
 * Sorts browse items by their description text using TitleComparator.compareText, so case is
 * ignored and items without that text come first.
 */
package app.catalog.ui;

import android.support.v4.media.MediaBrowserCompat;

import java.util.Comparator;

/**
 * Orders the list's songs by album, which the description carries as its description text.
 */
public class AlbumComparator implements Comparator<MediaBrowserCompat.MediaItem> {
    public final SongBrowseFragment fragment;

    public AlbumComparator(SongBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(MediaBrowserCompat.MediaItem first, MediaBrowserCompat.MediaItem second) {
        // Two items with no description text compare equal, so a stable sort keeps their order.
        return TitleComparator.compareText(first.getDescription().getDescription(),
                second.getDescription().getDescription());
    }
}
