/*
 * Sorts browse items by title and holds the case-insensitive, null-first text comparison that the
 * album and artist comparators share.
 */
package app.catalog.ui;

import android.support.v4.media.MediaBrowserCompat;

import java.util.Comparator;

/**
 * Orders the list's songs by the title of their description.
 */
public class TitleComparator implements Comparator<MediaBrowserCompat.MediaItem> {
    public final SongBrowseFragment fragment;

    public TitleComparator(SongBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(MediaBrowserCompat.MediaItem first, MediaBrowserCompat.MediaItem second) {
        return compareText(first.getDescription().getTitle(), second.getDescription().getTitle());
    }

    /**
     * Ignores case; a missing text sorts first.
     */
    public static int compareText(CharSequence first, CharSequence second) {
        // Null sorts first: (null, "a") gives -1, ("a", null) gives 1, and two nulls give 0.
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        // Other text compares ignoring case: "apple" and "Apple" give 0, and "b" sorts after "A".
        return String.CASE_INSENSITIVE_ORDER.compare(first.toString(), second.toString());
    }
}
