/*
 * Sorts browse items by subtitle through TitleComparator.compareText, so subtitles differing only
 * in case tie and items with no subtitle sort ahead of the rest.
 */
package app.catalog.ui;

import android.support.v4.media.MediaBrowserCompat;

import java.util.Comparator;

/**
 * Orders the list's songs by artist, which the description carries as its subtitle.
 */
public class ArtistComparator implements Comparator<MediaBrowserCompat.MediaItem> {
    public final SongBrowseFragment fragment;

    public ArtistComparator(SongBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(MediaBrowserCompat.MediaItem first, MediaBrowserCompat.MediaItem second) {
        return TitleComparator.compareText(first.getDescription().getSubtitle(),
                second.getDescription().getSubtitle());
    }
}
