/*
 * Fetches the public song list for a device id from the server and, for each song, writes a
 * LocalSong JSON file into the app's songs directory and enqueues it for upload. When at least one
 * response arrives successfully it notifies the store that the catalog changed, and in every case
 * it then logs an add_song analytics event.
 */
package app.catalog.ui;

import android.content.Context;
import android.os.Bundle;

import app.browser.SessionManager;
import app.browser.SongStore;
import io.brun.cedric.karaokemymusic.edward.NotServer;
import io.brun.cedric.karaokemymusic.edward.SongDesc;
import io.brun.cedric.karaokemymusic.edward.SongSelection;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;
import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class PublicSongImporter implements Runnable {
    public final MusicPlayerActivity activity;
    public final String deviceId;

    public PublicSongImporter(MusicPlayerActivity activity, String deviceId) {
        this.activity = activity;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        final SongStore songStore = SongStore.INSTANCE;
        final String id = deviceId;
        final Context applicationContext = activity.getApplicationContext();
        File songsDir = new File(applicationContext.getFilesDir(), "songs");
        if (!songsDir.exists()) songsDir.mkdir();
        try {
            // execute() blocks until the response arrives, so this runnable has to run off the
            // main thread.
            retrofit2.Response resp = NotServer.createNotServer(applicationContext).publicSongs(id).execute();

            if (resp != null && resp.isSuccessful()) {

                for (SongDesc song : ((SongSelection) resp.body()).getSongs()) {
                    LocalSong ls = new LocalSong();
                    ls.setTitle(song.getTitle());
                    ls.setAlbum(song.getAlbum());
                    ls.setDevicedID(id);
                    ls.setGenre(song.getGenre());
                    // The server duration is treated as seconds, rounded up by one and converted
                    // to milliseconds: 179 gives (179 + 1) * 1000 = 180000.
                    ls.setDuration((song.getDuration().longValue() + 1L) * 1000L);
                    ls.setArtist(song.getArtist());
                    ls.setSHA256(song.getHash());
                    ls.setCreationTime(new Date());
                    File mediaFile = new File(songsDir, ls.getSHA256() + ".mp4");
                    File theFile = new File(songsDir, ls.getSHA256() + ".json");
                    // A hash containing path separators or ".." would resolve outside songsDir;
                    // for example "../x" gets the files directory as its parent, so that song is
                    // skipped.
                    if (!isDirectChild(songsDir, mediaFile) || !isDirectChild(songsDir, theFile)) continue;
                    ls.setMultiChannelsFile(mediaFile.getAbsolutePath());
                    // Only the JSON metadata is written here; the recorded mp4 path names a file
                    // this code does not create.
                    songStore.serializer.writeValue(theFile, ls);
                    songStore.enqueueUpload(ls, applicationContext);
                }
                // Notifies once after the loop, and only when the response was successful.
                songStore.notifyCatalogChanged(applicationContext);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Logged whether the import succeeded or not, with the current catalogSize value and a
        // flag marking a public import.
        Bundle bundle = new Bundle();
        bundle.putInt("catalog_size", SessionManager.getInstance(activity.getApplicationContext()).catalogSize.d());
        bundle.putBoolean("public_import", true);
        activity.firebaseAnalytics.a("add_song", bundle);
    }

    /**
     * Compares canonical paths so that ".." and symlinks are resolved before checking that the
     * parent is exactly dir; a file with no parent is rejected.
     */
    private static boolean isDirectChild(File dir, File file) throws IOException {
        File parent = file.getCanonicalFile().getParentFile();
        return parent != null && parent.equals(dir.getCanonicalFile());
    }
}
