/*
 * A browsable media item whose toString joins the description's title and subtitle, and, when
 * extras exist, the artist and title extras, each followed by a space. A missing extras key shows
 * as Unknown, and a null description gives an empty string.
 */
package app.browser;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

public class BrowseItem extends MediaBrowserCompat.MediaItem {

    public BrowseItem(MediaLibrary library, MediaDescriptionCompat desc, int flags) {
        super(desc, flags);
    }

    @Override
    public String toString() {
        // For example, title Song, no subtitle, and extras holding only artist X give "Song X
        // Unknown " with a trailing space.
        StringBuilder sb = new StringBuilder();
        if (getDescription() != null) {
            if (getDescription().getTitle() != null) {
                sb.append(getDescription().getTitle());
                sb.append(" ");
            }
            if (getDescription().getSubtitle() != null) {
                sb.append(getDescription().getSubtitle());
                sb.append(" ");
            }
            if (getDescription().getExtras() != null) {
                sb.append(getDescription().getExtras().getString(
                        MediaMetadataCompat.METADATA_KEY_ARTIST, "Unknown"));
                sb.append(" ");
                sb.append(getDescription().getExtras().getString(
                        MediaMetadataCompat.METADATA_KEY_TITLE, "Unknown"));
                sb.append(" ");
            }
        }
        return sb.toString();
    }

}
