/*
 * Keeps an in-memory index of the song catalog as media metadata, keyed by media id, for browsing
 * and search. load reads the stored songs on a background task and passes them to replaceSongs,
 * which clears the maps, has the MetadataBuilder turn the songs into metadata, fills
 * itemsByMediaId and regroups it by genre. On the main thread, load then hands the songs to the
 * SessionManager singleton and reports the item count. getAllMetadata, getGenreItems and the
 * search methods read itemsByMediaId, so they reflect the last completed replaceSongs.
 */
package app.browser;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import app.util.Logger;
import app.util.ext.AppUtils;

import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MediaLibrary {

    public static final String TAG = Logger.makeLogTag(MediaLibrary.class);

    /**
     * Set to true only once load's main-thread step has finished, after the callback has run.
     */
    public boolean loaded = false;

    public static interface LibraryLoadCallback {
        void onLoaded(boolean success, int nbItems);
    }

    public MetadataBuilder builder;

    public final Context context;
    /**
     * Not final: rebuildGenreIndex swaps in a whole new map instead of editing this one in place.
     */
    public ConcurrentMap<String, List<MediaMetadataCompat>> genreIndex;
    /**
     * Filled only by replaceSongs, keyed by each metadata's media id, which MetadataBuilder sets
     * to the song's SHA-256.
     */
    public final ConcurrentMap<String, LibraryItem> itemsByMediaId;
    public final Set<String> ids;

    public MediaLibrary(MetadataBuilder builder, Context context) {
        this.builder = builder;
        this.genreIndex = new ConcurrentHashMap<>();
        this.itemsByMediaId = new ConcurrentHashMap<>();
        this.ids = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        this.context = context;
    }

    /**
     * Rebuild the genreIndex
     */
    public final synchronized void rebuildGenreIndex() {
        // Built aside and assigned in one step, so readers of genreIndex see either the old
        // grouping or the complete new one, never a partial map.
        ConcurrentMap<String, List<MediaMetadataCompat>> newIndex =
                new ConcurrentHashMap<>();
        for (LibraryItem item : itemsByMediaId.values()) {
            String genre = item.metadata.getString(MediaMetadataCompat.METADATA_KEY_GENRE);
            // Songs with no genre are left out of every group.
            if(genre != null) {
                List<MediaMetadataCompat> genreCollection = newIndex.get(genre);
                if (genreCollection == null) {
                    genreCollection = new ArrayList<>();
                    newIndex.put(genre, genreCollection);
                }
                genreCollection.add(item.metadata);
            }
        }
        genreIndex = newIndex;
    }

    public Iterable<MediaMetadataCompat> getAllMetadata() {
        // Copies into a new list, so callers can iterate while replaceSongs clears and refills the
        // map.
        ArrayList<MediaMetadataCompat> allMedia = new ArrayList<>(itemsByMediaId.size());
        for (LibraryItem item : itemsByMediaId.values()) {
            allMedia.add(item.metadata);
        }
        return allMedia;
    }

    public MediaMetadataCompat getMetadata(String mediaId) {
        // One read, so a reload clearing the map in between can't make it null after the check.
        LibraryItem item = itemsByMediaId.get(mediaId);
        return item != null ? item.metadata : null;
    }

    /**
     * Returns an empty list when the genre contains 'ª'; otherwise it makes one playable item for
     * every song in the library.
     */
    public List getGenreItems(String genre) {
        List<MediaBrowserCompat.MediaItem> children = new ArrayList<>();
        if(genre.indexOf('ª') < 0) {

            for (MediaMetadataCompat metadata : getAllMetadata()) {
                String metadataGenre = metadata.getString(MediaMetadataCompat.METADATA_KEY_GENRE);

                // The new media id joins the song id, the by-genre marker and the song's own
                // genre, so the same song gets a different id in this listing than in the plain
                // one.
                String newMediaId = AppUtils.joinWithMarkers(
                        metadata.getDescription().getMediaId(),
                        "__BY_GENRE__",
                        metadataGenre);

                MediaMetadataCompat updatedMetadata = new MediaMetadataCompat.Builder(
                        metadata)
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, newMediaId)
                        .build();

                MediaBrowserCompat.MediaItem songItem = new BrowseItem(this, updatedMetadata.getDescription(),
                        MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
                children.add(songItem);
            }
        }
        return children;
    }

    /**
     * Replace all songs with the given list of songs
     */
    public synchronized void replaceSongs(List<LocalSong> songs) {
        // Clears all three collections before refilling, so a reload drops songs that no longer
        // exist on disk.
        genreIndex.clear();
        itemsByMediaId.clear();
        ids.clear();
        builder.buildMetadata(songs);
        for (MediaMetadataCompat metaDataItem: builder.metadata) {
            String mediaId = metaDataItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            // Songs with the same SHA-256 share one key, so the last one in builder.metadata
            // replaces the earlier ones.
            this.itemsByMediaId.put(mediaId, new LibraryItem(mediaId, metaDataItem));
        }
        rebuildGenreIndex();

        rebuildGenreIndex();
    }


    public void load(final LibraryLoadCallback callback) {
        new AsyncTask<Void, Void, List<LocalSong>>() {


            @Override
            public List<LocalSong> doInBackground(Void... params) {
                // Runs off the main thread: it reads every song JSON file and rebuilds the index
                // before the result reaches the main thread.
                List<LocalSong> songs = SongStore.INSTANCE.readSongs(context.getFilesDir());
                replaceSongs(songs);
                return songs;
            }

            @Override
            public void onPostExecute(List<LocalSong> localSongs) {
                // Runs on the main thread, after doInBackground has already refilled
                // itemsByMediaId, so the count passed to the callback is the new one.
                SessionManager.getInstance(context).setSongs(localSongs);

                if(callback != null) {
                    callback.onLoaded(true, itemsByMediaId.size());
                }
                loaded = true;
            }
        }.execute();
    }


    public final List<MediaMetadataCompat> searchField(String field, String text) {
        List<MediaMetadataCompat> results = new ArrayList<>();
        // Both sides are lower-cased with Locale.US, so the match ignores case. For example,
        // "love" matches the title "Lovely Day".
        String lowerCaseText = text.toLowerCase(Locale.US);
        for (LibraryItem item : itemsByMediaId.values()) {
            if(item.metadata.getString(field).toLowerCase(Locale.US).contains(lowerCaseText)) {
                results.add(item.metadata);
            }
        }
        return results;
    }

    public List<MediaMetadataCompat> searchTitles(String title) {
        return searchField(MediaMetadataCompat.METADATA_KEY_TITLE, title);
    }
}
