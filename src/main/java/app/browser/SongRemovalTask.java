/*
 * Removes one song from the device, then refreshes the catalog. On a background thread it cancels
 * the song's pending upload, deletes the song's JSON record, multi-channel file and local audio
 * file, and re-reads the remaining songs. On the main thread it hands that list to the
 * SessionManager and tells the music service that the song's hash changed. With a null song, only
 * the cancel and the reload happen.
 */
package app.browser;

import android.content.Context;
import android.os.AsyncTask;

import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongRemovalTask extends AsyncTask<Void, Void, List<LocalSong>> {

    public final SongStore store;
    public final Context context;
    public final LocalSong song;
    public final String songHash;

    public SongRemovalTask(SongStore songStore, Context context, String songHash, LocalSong song) {
        this.store = songStore;
        this.context = context;
        this.songHash = songHash;
        this.song = song;
    }

    @Override
    public List<LocalSong> doInBackground(Void... params) {
        File filesDir = new File(context.getFilesDir(), "songs");

        WorkManager instance = WorkManager.getInstance();
        // Matches the unique name SongStore.enqueueUpload gives each upload, so this cancels that
        // exact work.
        String uniqueWorkName = "upload-" + songHash;
        WorkManagerImpl workManager = (WorkManagerImpl) instance;

        // Cancel the pending upload of this song
        workManager.cancelUniqueWork(uniqueWorkName);


        if(song != null) {

            ArrayList<File> files = new ArrayList<>();
            // The JSON record is what readSongs lists, so deleting it is what drops the song from
            // the reloaded catalog.
            files.add(new File(filesDir, songHash + ".json"));
            if (song.getMultiChannelsFile() != null) {
                files.add(new File(song.getMultiChannelsFile()));
            }
            if (song.getLocalURI() != null) {
                files.add(new File(song.getLocalURI()));
            }
            // Files that are missing are skipped, and delete failures are ignored, so removal goes
            // on with the remaining files.
            for (File fdelete : files) {
                try {
                    if (fdelete.exists()) {
                        fdelete.delete();
                    }
                } catch (Exception e) {
                }
            }

        }
        return store.readSongs(context.getFilesDir());
    }

    @Override
    public void onPostExecute(List<LocalSong> songs) {
        SessionManager.getInstance(context).setSongs(songs);

        // The change is reported by hash only when a music service is attached and a song was
        // given.
        if(store.musicService != null && song != null) {
            ArrayList<String> itemsUpdated = new ArrayList<>();
            itemsUpdated.add(song.getSHA256());
            store.musicService.catalogHasChanged(itemsUpdated);
        }
    }
}
