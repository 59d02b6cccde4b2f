/*
 * Checks the rules the catalog relies on, without a server. First, how the title, artist and album
 * comparators order the MediaLibrary's items. Second, how SongStore saves, loads and lists song
 * records in the app's files folder. Items are identified by the media URI they carry, which is
 * the song's hash.
 */
package io.brun.cedric.karaokemymusic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat.MediaItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.MediaLibrary;
import app.browser.MetadataBuilder;
import app.browser.SongStore;
import app.catalog.ui.AlbumComparator;
import app.catalog.ui.ArtistComparator;
import app.catalog.ui.TitleComparator;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

/** The rules under the catalog's jobs: sort order of the served items and the song records. */
@RunWith(RobolectricTestRunner.class)
public class CatalogRulesTest {
    Context ctx = RuntimeEnvironment.getApplication();

    /**
     * A bare record for the device "device" with the given fields, used both as library input and
     * as a record to save.
     */
    static LocalSong song(String hash, String title, String artist, String album) {
        LocalSong s = new LocalSong(null, hash, "device");
        s.setTitle(title);
        s.setArtist(artist);
        s.setAlbum(album);
        return s;
    }

    static String[] sorted(List<MediaItem> items, Comparator<MediaItem> by) {
        // A copy is sorted so the served list keeps its order for the next comparator.
        List<MediaItem> copy = new ArrayList<>(items);
        copy.sort(by);
        return copy.stream().map(i -> i.getDescription().getMediaUri().toString()).toArray(String[]::new);
    }

    @Test
    public void sortsIgnoreCaseAndPutASongWithoutTheFieldFirst() {
        // The items as the service serves them; "b" has no artist, "a" an emptied album.
        MediaLibrary library = new MediaLibrary(new MetadataBuilder(ctx), ctx);
        library.replaceSongs(Arrays.asList(song("b", "b", null, "Zulu"), song("a", "A", "abe", ""),
                song("c", "C", "Cid", "alpha")));
        List<MediaItem> items = library.getGenreItems("__ROOT__");
        // Titles b, A and C compare without case, giving A, b, C.
        assertArrayEquals(new String[]{"a", "b", "c"}, sorted(items, new TitleComparator(null)));
        // The missing artist of b comes before abe and Cid.
        assertArrayEquals(new String[]{"b", "a", "c"}, sorted(items, new ArtistComparator(null)));
        // The empty album of a comes before alpha, then Zulu.
        assertArrayEquals(new String[]{"a", "c", "b"}, sorted(items, new AlbumComparator(null)));
    }

    @Test
    public void savedSongRecordReadsBackAndOnlyReadableRecordsAreListed() throws Exception {
        SongStore store = SongStore.INSTANCE;
        LocalSong saved = song("f00d", "T", "Ar", "Al");
        // The audio keeps the text after the last dot of the given name as its extension, so
        // my.song.flac gives f00d.flac; a name without a dot, as for beef, gives .mp3.
        store.saveSong(ctx, saved, new ByteArrayInputStream(new byte[]{1, 2, 3}), "my.song.flac");
        store.saveSong(ctx, song("beef", "U", "Ar", "Al"), new ByteArrayInputStream(new byte[]{4}), "noext");
        File songs = new File(ctx.getFilesDir(), "songs");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(songs, "f00d.flac").toPath()));
        assertEquals(new File(songs, "beef.mp3").getAbsolutePath(),
                store.loadSong(ctx.getFilesDir(), "beef").getLocalURI());

        LocalSong read = store.loadSong(ctx.getFilesDir(), "f00d");
        // Comparing serialized forms checks every written field without relying on LocalSong's
        // equals.
        assertEquals(store.serializer.writeValueAsString(saved), store.serializer.writeValueAsString(read));
        assertEquals(new File(songs, "f00d.flac").getAbsolutePath(), read.getLocalURI());
        // The multi-channel path is derived from the hash even though nothing was processed, and
        // the record is not available.
        assertEquals(new File(songs, "f00d.mp4").getAbsolutePath(), read.getMultiChannelsFile());
        assertFalse(read.isAvailable());
        // A hash with no record gives null rather than an exception.
        assertNull(store.loadSong(ctx.getFilesDir(), "cafe"));

        // A truncated record: readSongs leaves it out and lists only the two readable ones.
        Files.write(new File(songs, "bad.json").toPath(), "{\"title\":".getBytes());
        List<String> listed = new ArrayList<>();
        for (LocalSong s : store.readSongs(ctx.getFilesDir())) listed.add(s.getSHA256());
        // Sorted, since the order readSongs returns is not what is checked.
        listed.sort(null);
        assertEquals(Arrays.asList("beef", "f00d"), listed);
    }
}
