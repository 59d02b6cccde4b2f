/*
 * Runs as background work that turns a song, given as JSON input, into a downloaded and
 * hash-checked multi-channel file. It gets a ticket by reusing a stored one, by asking the server,
 * or by uploading the source file, and stores that ticket on the song record. It then polls the
 * ticket status until the server reports READY or ERROR, and on READY downloads the result, checks
 * its hash and marks the song available. Each stage reports progress (step 1 upload, 2 processing,
 * 3 download), updates the song in SongStore and sends best-effort telemetry. Failures count
 * retries in the stored record and return Retry until the count passes 2, then Failure.
 */
package io.brun.cedric.karaokemymusic.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.browser.SongStore;
import app.util.Logger;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import io.brun.cedric.karaokemymusic.edward.EdwardAPI;
import io.brun.cedric.karaokemymusic.edward.NotServer;
import io.brun.cedric.karaokemymusic.edward.SplittingStatus;
import io.brun.cedric.karaokemymusic.edward.TicketResponse;
import io.brun.cedric.karaokemymusic.edward.TicketStatusResponse;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class UploadSongWorker extends Worker {
    public static final String uploadLogTag = Logger.makeLogTag(UploadSongWorker.class);
    /**
     * Upper bound on the source file: 25 × 1024 × 1024 = 26,214,400 bytes. A larger file is marked
     * error 3, and the work fails without uploading or retrying.
     */
    public static int maxFileSizeBytes = 25 * 1024 * 1024; // 25 MB

    public UploadSongWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
    /**
     * Publishes step, ETA and elapsed seconds as the worker's progress Data under the keys STEP,
     * ETA and ELAPSED. Callers pass -1 where a value is not known, as in steps 1 and 3.
     */
    public final void publishProgress(int step, long eta, long elapsed){
        Map<String, Object> inputData = new HashMap<>();
        inputData.put("ETA", eta);
        inputData.put("ELAPSED", elapsed);
        inputData.put("STEP", step);
        Data progress = new Data(inputData);
        // throws if the progress data is too large
        Data.toByteArrayInternal(progress);
        setProgressAsync(progress);

    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Date operation;
        ListenableWorker.Result out;
        EdwardAPI edwardAPI;
        String deviceID;
        LocalSong song;
        Long ticketID;
        String songUrl = null;
        String songSHA = null;
        // Minimum wait in ms before the first status request. A larger client delay from the
        // ticket response replaces it, e.g. 3000 wins over 1000, while 500 leaves 1000.
        Long delay = 1000L;
        Boolean skipUpload = false;

        // The song arrives as a Jackson-serialized LocalSong under the key "song". Without it the
        // work falls through to the final Retry.
        String jsonSong = getInputData().getString("song");
        if (jsonSong != null) {
            ObjectMapper gson = new ObjectMapper();
            try {
                song = gson.readValue(jsonSong, LocalSong.class);
                // The input is the song as first enqueued: the retries count of earlier runs is
                // taken from the stored record, and a song stored as available (enqueued again
                // from an older list) needs nothing more.
                LocalSong stored = SongStore.INSTANCE.loadSong(getApplicationContext().getFilesDir(), song.getSHA256());
                if (stored != null && stored.isAvailable()) return new ListenableWorker.Result.Success();
                if (stored != null) song.setRetries(stored.getRetries());

                // A leftover error code is cleared in memory only. It reaches the store with the
                // next updateSong, which also records any new error from this run.
                if (song.getError() > 0) {
                    song.setError(0);
                }

                edwardAPI = NotServer.createNotServer(getApplicationContext());
                deviceID = song.getDevicedID();

                // A ticket saved by an earlier run is reused, so a retried work goes straight to
                // polling instead of uploading again.
                if (song.getTicketID() != null) {
                    ticketID = song.getTicketID();
                } else {
                    // Asks the server, via test, about this hash. A null body, as Retrofit returns
                    // for a non-2xx reply, ends in ticket -1.
                    TicketResponse ticketResponse = edwardAPI.test(deviceID, song.getSHA256()).execute().body();

                    if (ticketResponse != null) {

                        if (ticketResponse.getClientDelay() > delay) {
                            delay = ticketResponse.getClientDelay();
                        }

                        if (ticketResponse.isUploadRequired()) {

                            publishProgress(1, -1, -1);

                            File multipartFile = new File(song.getLocalURI());

                            skipUpload = multipartFile.length() > maxFileSizeBytes;
                            if (skipUpload) {
                                song.setError(3);
                                SongStore.INSTANCE.updateSong(song, getApplicationContext());
                                return new ListenableWorker.Result.Failure();

                            }

                            operation = new Date();

                            // The file is sent as the multipart form field "file" under its own
                            // name. The response body is the new ticket id, and an unsuccessful
                            // reply becomes -1.
                            MediaType type = MediaType.parse("audio/**");
                            RequestBody requestFile = RequestBody.create(type, multipartFile);
                            MultipartBody.Part body = MultipartBody.Part.createFormData("file", multipartFile.getName(), requestFile);

                            Response<Long> uploadCall = edwardAPI.uploadSong(deviceID, body).execute();
                            if (uploadCall.isSuccessful()) {
                                ticketID = uploadCall.body();
                            } else
                                ticketID = -1L;

                            // send telemetry
                            try {
                                // Upload telemetry carries start and end time in ms and the
                                // success flag. Any exception is swallowed, so telemetry never
                                // changes the outcome.
                                edwardAPI.telemetryUpload(ticketID, deviceID, operation.getTime(), System.currentTimeMillis(), uploadCall.isSuccessful()).execute();
                            } catch (Exception ex) {
                            }

                        } else {
                            // No upload is needed, so the server's ticket is used as is, and a
                            // missing one becomes -1.
                            ticketID = ticketResponse.getTicketID() != null ? ticketResponse.getTicketID() : -1L;
                        }
                    } else {
                        ticketID = -1L;
                    }
                }
                Boolean completed = false;

                // The ticket is persisted only when one was obtained and the work is still
                // running, so a later run can reuse it through the check above.
                if (ticketID != -1L && !isStopped()) {
                    song.setTicketID(ticketID);
                    SongStore.INSTANCE.updateSong(song, getApplicationContext());
                }
                // An interrupt during this wait is caught at the end of doWork and yields Retry.
                Thread.sleep(delay);

                // Without a ticket the song is marked error 1 and its retries are counted.
                // Starting from 0, failing runs return Retry at counts 1 and 2 and Failure at 3.
                if (ticketID == -1L || skipUpload) {
                    // error, retry
                    song.setError(1);
                    retryUpload(edwardAPI, deviceID, song);
                    if (song.getRetries() > 2)
                        return new ListenableWorker.Result.Failure(); // bail if we tried enough...
                    else
                        return new ListenableWorker.Result.Retry();
                }

                TicketStatusResponse currentStatus;
                Date started = new Date();
                // The first status is fetched once before the loop; later ones are fetched at the
                // end of each polling pass.
                currentStatus = edwardAPI.getStatus(ticketID, deviceID).execute().body();

                // Each pass takes one of three branches. While a status is known and not yet
                // complete, it reports progress and polls again. Once READY gave a URL and the
                // song isn't available, it downloads. Otherwise, a null status or ERROR without a
                // URL records error 2.
                do {
                    if (currentStatus != null && !completed) {
                        // Elapsed time is in whole seconds by integer division, e.g. 4500 ms gives
                        // 4.
                        publishProgress(2, currentStatus.getGlobalETA(), (new Date().getTime() - started.getTime()) / 1000);
                        if (currentStatus.getStatus() == SplittingStatus.READY) {
                            songUrl = currentStatus.getSongURL();
                            songSHA = currentStatus.getSongSHA();
                            completed = true;
                        }
                        if (currentStatus.getStatus() == SplittingStatus.ERROR) {
                            completed = true;
                        }
                        // After READY or ERROR this still sleeps and fetches once more; the hash
                        // check below uses the hash that came with READY.
                        Thread.sleep(currentStatus.getClientDelay());
                        currentStatus = edwardAPI.getStatus(ticketID, deviceID).execute().body();

                    } else if (songUrl != null && !song.isAvailable()) {
                        publishProgress(3, -1, -1);
                        operation = new Date();
                        Request.Builder builder = new Request.Builder();
                        builder.url(songUrl);
                        Request request = builder.build();
                        OkHttpClient client = new OkHttpClient();
                        // Firebase Performance wraps the OkHttp call so the request is measured.
                        // The body stream is copied in 1024-byte chunks into the multi-channel
                        // file, and try-with-resources closes both streams.
                        InputStream in = FirebasePerfOkHttpClient.execute(client.newCall(request)).body().byteStream();
                        File localFile = new File(song.getMultiChannelsFile());
                        try (BufferedInputStream input = new BufferedInputStream(in);
                             OutputStream output = new FileOutputStream(localFile)) {
                            byte[] data = new byte[1024];
                            int count;
                            while ((count = input.read(data)) != -1) {
                                output.write(data, 0, count);
                            }
                            output.flush();
                        }
                        // With no hash from READY the file counts as verified. Otherwise
                        // availability depends on the SHA-256 of the written file matching the
                        // server's value.
                        boolean isSHAVerified = true;
                        if (songSHA != null) {
                            isSHAVerified = SongStore.INSTANCE.sha256(new FileInputStream(new File(song.getMultiChannelsFile()))).equals(songSHA);
                        }
                        song.setAvailable(isSHAVerified);
                        try {
                            edwardAPI.telemetryDownload(ticketID, deviceID, operation.getTime(), System.currentTimeMillis(), isSHAVerified).execute();
                        } catch (Exception ex) {
                        }

                        SongStore.INSTANCE.updateSong(song, getApplicationContext());

                        // Transfer telemetry spans from the song's creation time to now, so it is
                        // sent only when a creation time is known.
                        if (song.getCreationTime() != null) {
                            try {
                                edwardAPI.telemetryTransfer(ticketID, deviceID, song.getCreationTime().getTime(), System.currentTimeMillis()).execute();
                            } catch (Exception ex) {
                            }
                        }

                        out = new ListenableWorker.Result.Success();
                        return out;
                    } else {
                        // Unlike error 1, this path also clears and stores a null ticket before
                        // Retry, so the next run asks for a fresh ticket instead of polling the
                        // old one.
                        song.setError(2);
                        retryUpload(edwardAPI, deviceID, song);
                        if (song.getRetries() > 2)
                            return new ListenableWorker.Result.Failure(); // bail if we tried enough...
                        else {
                            song.setTicketID(null);
                            SongStore.INSTANCE.updateSong(song, getApplicationContext());
                            return new ListenableWorker.Result.Retry();
                        }
                    }
                } while (!isStopped()); // a cancelled work stops polling

            } catch (IOException | InterruptedException | NoSuchAlgorithmException exc) {
            }
        }

        // Reached when the input is missing, when an I/O, interrupt or hashing exception was
        // caught above, or when the work was stopped during polling.
        return new ListenableWorker.Result.Retry();

    }


    /**
     * Increments the retry count and stores the song, then sends retry telemetry. An IOException
     * from the store propagates to doWork's catch. A null creation time fails only the telemetry
     * call, which is ignored.
     */
    public void retryUpload(EdwardAPI edwardAPI, String deviceID, LocalSong localSong) throws IOException {
        localSong.setRetries(localSong.getRetries() + 1);
        SongStore.INSTANCE.updateSong(localSong, getApplicationContext());
        try {
            edwardAPI.telemetryRetry(localSong.getTicketID(), deviceID, localSong.getCreationTime().getTime(), new Date().getTime(), localSong.getRetries()).execute();
        } catch (Exception ex) {
        }
    }
}
