/*
 * Converts stored song records into media-session metadata for MediaLibrary. For each song it
 * picks the playable source, copies the tags, fills the display lines and sets a duration, then
 * publishes the whole list in the metadata field.
 */
package app.browser;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

import java.util.ArrayList;
import java.util.List;

public class MetadataBuilder {
    public MetadataBuilder(Context context) {

    }

    /**
     * Read by MediaLibrary.replaceSongs right after buildMetadata has run.
     */
    public List<MediaMetadataCompat> metadata = new ArrayList<>();

    public void buildMetadata(List<LocalSong> catalog) {
        List<MediaMetadataCompat> metadata = new ArrayList<>();
        for(LocalSong song : catalog) {
            // The multi-channel file is preferred; the local audio URI is used only when no
            // multi-channel path is set.
            String source = song.getMultiChannelsFile() != null ? song.getMultiChannelsFile() : song.getLocalURI();
            // Both the media id and the media URI are the song's SHA-256, which MediaLibrary uses
            // as its key.
            MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder()
                    .putString("__SOURCE__", source)
                    .putString("android.media.metadata.ALBUM", song.getAlbum())
                    .putString("android.media.metadata.MEDIA_ID", song.getSHA256())
                    .putString("android.media.metadata.MEDIA_URI", song.getSHA256())
                    .putString("android.media.metadata.ARTIST", song.getArtist())
                    .putString("android.media.metadata.GENRE", song.getGenre())
                    .putString("android.media.metadata.TITLE", song.getTitle())
                    // Fixed description lines, so a missing artist does not move the album up.
                    .putString("android.media.metadata.DISPLAY_TITLE", song.getTitle())
                    .putString("android.media.metadata.DISPLAY_SUBTITLE", song.getArtist())
                    .putString("android.media.metadata.DISPLAY_DESCRIPTION", song.getAlbum());
            // A song without a duration gets -1 instead of being left without the key.
            metadataBuilder.putLong("android.media.metadata.DURATION", song.getDuration() != null ? song.getDuration().longValue() : -1L);
            metadata.add(metadataBuilder.build());
        }
        // Assigned only after the loop, so the field holds either the previous list or the
        // complete new one.
        this.metadata = metadata;
    }

}
