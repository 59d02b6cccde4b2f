/*
 * Pairs a fixed media id with song metadata that can be replaced later, since only the id is
 * final.
 */
package app.browser;

import android.support.v4.media.MediaMetadataCompat;

/**
 * One song of the library: its media id and its metadata.
 */
public class LibraryItem {

    public final String mediaId;
    public MediaMetadataCompat metadata;

    public LibraryItem(String mediaId, MediaMetadataCompat metadata) {
        this.mediaId = mediaId;
        this.metadata = metadata;
    }
}
