/*
 * Stores songs as files under the app's "songs" directory: one JSON record per song named by its
 * SHA-256, next to its audio files. readSongs rebuilds the catalog from those JSON records, and
 * the other methods write or patch them. syncCatalog queues uploads through WorkManager, tagged
 * "upload" with a per-song unique name, and watches their statuses. After a change,
 * notifyCatalogChanged and updateSong post to the main thread, where the SessionManager and the
 * attached music service are updated. INSTANCE is the shared store.
 */
package app.browser;

import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.LiveDataUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.brun.cedric.karaokemymusic.MusicService;
import io.brun.cedric.karaokemymusic.model.UploadSongWorker;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongStore {

    public MusicService musicService;

    public LifecycleOwner observedOwner;

    public ObjectMapper serializer = new ObjectMapper(null, null, null);

    static public SongStore INSTANCE = new SongStore();

    public void saveSong(Context context, LocalSong catalogItem, InputStream stream, String filename) throws IOException {
        File filesDir = new File(context.getFilesDir(), "songs");
        if(!filesDir.exists()) {
            filesDir.mkdir();
        }
        String ext = ".mp3";

        // The extension is taken from the last dot, so "track.flac" gives ".flac"; with no dot or
        // no name it stays ".mp3".
        if (filename != null && filename.lastIndexOf('.') != -1) {
            ext = filename.substring(filename.lastIndexOf("."));
        }
        File songFile = new File(filesDir, catalogItem.getSHA256() + ext);
        try {
            OutputStream outputStream = new FileOutputStream(songFile);
            try {
                int read = 0;
                byte[] bytes = new byte[1024];
                // Copies in 1 KB chunks; both streams are closed in the finally blocks even when
                // the copy throws.
                while ((read = stream.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, read);
                }
            } finally {
                outputStream.close();
            }
        } finally {
            stream.close();
        }
        catalogItem.setLocalURI(songFile.getAbsolutePath());
        // The multi-channel path is always set to <hash>.mp4, whether or not that file exists yet.
        catalogItem.setMultiChannelsFile(new File(filesDir, catalogItem.getSHA256() + ".mp4").getAbsolutePath());
        // The JSON record is written last, after the paths are set, so the stored record carries
        // them.
        serializer.writeValue(new File(filesDir, catalogItem.getSHA256() + ".json"), catalogItem);
        notifyCatalogChanged(context);
    }

    /**
     * Songs that are neither available nor in error are queued for upload (a song in error is not
     * tried again). Available songs have their local audio file deleted, while their JSON record
     * stays.
     */
    public void syncCatalog(final LifecycleOwner owner, final Context context, List<LocalSong> songs) throws IOException{

        for(final LocalSong song : songs) {
            if(!song.isAvailable()) {
                if (song.getError() == 0) enqueueUpload(song, context);
            }else{
                if(song.getLocalURI() != null) {
                    File fdelete = new File(song.getLocalURI());
                    if (fdelete.exists()) {
                        try {
                            fdelete.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        // Limits are recomputed from the list given here, not from a fresh read of the disk.
        SessionManager.getInstance(context).updateCatalogLimits(songs);

        // Work statuses of the uploads, observed through the work database, once per screen: a
        // further observer would reload the catalog, which syncs it again, without end.
        if (observedOwner == owner) return;
        observedOwner = owner;
        WorkManagerImpl workManager = (WorkManagerImpl) WorkManager.getInstance();
        LiveDataUtils.dedupedMappedLiveDataFor(workManager.mWorkDatabase.workSpecDao().getWorkStatusPojoLiveDataForTag("upload"), WorkSpec.WORK_INFO_MAPPER, workManager.mWorkTaskExecutor).observe(owner, new Observer() {
            @Override
            public void onChanged(Object statusList) {
                List workStatuses = (List) statusList;
                // Any non-empty status list triggers a refresh with an empty list of changed ids.
                if(workStatuses != null && workStatuses.size() > 0) {
                    if(musicService != null) {
                        musicService.catalogHasChanged(new ArrayList<String>());
                    }
                }
            }
        });


    }

    public void enqueueUpload(LocalSong song, Context context) throws JsonProcessingException {

        // The same name that SongRemovalTask cancels.
        String uniqueWorkName = "upload-" + song.getSHA256();

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.mRequiresCharging = false;
        // The upload only runs on a connected network, with no charging requirement.
        constraintsBuilder.mRequiredNetworkType = NetworkType.CONNECTED;
        Constraints onNetwork = new Constraints(constraintsBuilder);

        Map<String, Object> input = new HashMap<>();
        // The worker receives the whole song as a JSON string under the "song" key.
        input.put("song", serializer.writeValueAsString(song));

        Data data = new Data(input);
        Data.toByteArrayInternal(data);

        WorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(UploadSongWorker.class);
        requestBuilder.mWorkSpec.constraints = onNetwork;
        // The "upload" tag is what syncCatalog observes; the unique name is added as a second tag.
        requestBuilder.mTags.add("upload");
        WorkRequest.Builder namedRequestBuilder = (OneTimeWorkRequest.Builder) requestBuilder.addTag(uniqueWorkName);
        namedRequestBuilder.mWorkSpec.input = data;
        OneTimeWorkRequest uploadWorkRequest = (OneTimeWorkRequest) namedRequestBuilder.build();


        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        List uploadRequests = Collections.singletonList(uploadWorkRequest);
        // The request is enqueued as unique work under uniqueWorkName.
        new WorkContinuationImpl(workManager, uniqueWorkName, 2, uploadRequests, null).enqueue();

    }

    public void updateSong(LocalSong song, final Context context) throws IOException {
        File filesDir = new File(context.getFilesDir(), "songs");
        if(!filesDir.exists()) {
            filesDir.mkdir();
        }
        // Writes to disk first, then patches the cached copy held by SessionManager.
        serializer.writeValue(new File(filesDir, song.getSHA256() + ".json"), song);
        SessionManager sessionManager = SessionManager.getInstance(context);

        String cacheKey = song.getSHA256();
        LocalSong cachedSong = sessionManager.songsByHash.get(cacheKey);
        if(cachedSong != null) {
            // Only the available flag, retries and error are copied; the cached song keeps its
            // other fields.
            cachedSong.setAvailable(song.isAvailable());
            cachedSong.setRetries(song.getRetries());
            cachedSong.setError(song.getError());
        }
        // The music service is notified on the main thread, whatever thread updateSong runs on.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(musicService != null) {
                    musicService.catalogHasChanged(Collections.<String>emptyList());
                }
            }
        });
    }

    public static File lyricsFile(File baseContext, LocalSong song) {
        File filesDir = new File(baseContext, "songs");
        return new File(filesDir, song.getSHA256() + ".lrc");
    }

    /**
     * Returns null when the directory or the song's JSON record is missing.
     */
    public LocalSong loadSong(File baseContext, String songHash) throws IOException {
        File filesDir = new File(baseContext, "songs");
        File songJson = new File(filesDir, songHash + ".json");
        if (!filesDir.exists() || !songJson.exists()) {
            return null;
        }
        return serializer.readValue(songJson, LocalSong.class);
    }

    public File exportTrackFile(File baseContext, LocalSong song, int track) {
        File filesDir = new File(baseContext, "exports");
        if (!filesDir.exists()) {
            filesDir.mkdir();
        }
        // For example, track 2 gives <hash>_track_2.mp3 inside "exports".
        return new File(filesDir, song.getSHA256() + "_track_" + track + ".mp3");
    }

    public String sha256(InputStream is) throws NoSuchAlgorithmException, IOException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] buffer1 = new byte[1024];
        while (true) {
            int len = is.read(buffer1);
            if (len == -1) break;
            md.update(buffer1, 0 , len);
        }
        is.close();
        byte[] raw = md.digest();
        StringBuilder hash = new StringBuilder();

        for (int i = 0; i < raw.length; i++) {
            // Each byte becomes two lowercase hex digits: adding 0x100 keeps a leading digit,
            // which substring drops, so 0x0a becomes "10a" and then "0a". The result is 64
            // characters.
            hash.append(Integer.toString( ( raw[i] & 0xff ) + 0x100, 16).substring( 1 ));
        }
        return hash.toString();
    }


    public void notifyCatalogChanged(final Context context) {

        // The disk is read on the calling thread; only the session and service updates are posted
        // to the main thread.
        final List<LocalSong> songs = readSongs(context.getFilesDir());
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                SessionManager.getInstance(context).setSongs(songs);
                if(musicService != null) {
                    musicService.catalogHasChanged(Collections.<String>emptyList());
                }
            }
        });

    }

    public List<LocalSong> readSongs(File baseContext) {
        ArrayList<LocalSong> songs = new ArrayList<>();
        File filesDir = new File(baseContext, "songs");
        // A missing directory gives an empty list.
        if (!filesDir.exists()) {
            return songs;
        }
        String[] fileNames = filesDir.list();
        for(int i = 0 ; i < fileNames.length; i ++) {
            String f = fileNames[i];
            // Only the JSON records count as songs; audio and lyrics files in the same directory
            // are skipped.
            if(!f.endsWith(".json")) {
                continue;
            }
            File songFile = new File(filesDir, f);
            try {
                songs.add(serializer.readValue(songFile, LocalSong.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return songs;
    }
}
