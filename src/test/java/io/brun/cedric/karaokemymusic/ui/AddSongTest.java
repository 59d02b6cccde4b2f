/*
 * Drives MusicPlayerActivity under Robolectric against a LocalServer to test adding songs: the
 * document picker, the unique work named "upload-" plus the hash that carries a pending record
 * until it is available, and the dialogs that refuse the add button. Song records are JSON files
 * named by hash under files/songs. song() writes them directly to seed a catalog, and record()
 * reads them back while workers may be rewriting them. start() points AppHost at a port with no
 * server and serve() at a live one. stop() waits for every upload work to finish before the server
 * goes, so no worker reaches into the next test.
 */
package io.brun.cedric.karaokemymusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.io.RandomAccessFile;
import java.time.LocalDate;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertNull;
import android.app.SearchManager;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.StatusRunnable;

import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.browser.SessionManager;
import app.browser.SongStore;
import io.brun.cedric.karaokemymusic.AppHost;
import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;
import server.LocalServer;

/** Adding a song from the catalog screen, and its processing by the upload worker. */
@RunWith(RobolectricTestRunner.class)
public class AddSongTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    LocalServer server;
    File serverDir;
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The folder where records, audio and multi-channel files are kept, each named by hash.
     */
    File songs = new File(ctx.getFilesDir(), "songs");

    @Before
    public void start() throws Exception {
        serverDir = tmp.newFolder();
        // Retries of the upload work wait 10 ms instead of the 30 s restored in stop(), so the
        // three tries of a failing file fit within one test.
        WorkManagerImpl.backoffDelayMillis = 10;
        AppHost.endTasks();
        // No server until the test serves one.
        AppHost.restart(ctx, "http://localhost:1/");
        // Records made by the app carry this id, as the first test checks, and the server state
        // written in the limits test is keyed by it.
        ctx.getSharedPreferences("core", Context.MODE_PRIVATE).edit().putString("guid", "dev-1").commit();
        AppHost.bindMusicService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * minVersionCode is the lowest app version the server accepts, so Integer.MAX_VALUE makes it
     * refuse the app. The port chosen at start is read back, and AppHost is restarted at it,
     * replacing the unreachable URL set in start().
     */
    void serve(int minVersionCode) throws Exception {
        server = new LocalServer(serverDir, minVersionCode);
        server.start(0);
        AppHost.restart(ctx, "http://localhost:" + server.port() + "/");
    }

    @After
    public void stop() throws Exception {
        // This test's works end before the next test starts.
        waitFor(() -> WorkManagerImpl.getInstance(ctx).mWorkDatabase.workSpecDao().getSpecsForTag("upload").stream().allMatch(w -> w.state.isFinished()));
        // server stays null in a test that never served.
        if (server != null) server.stop();
        WorkManagerImpl.backoffDelayMillis = 30000L;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 25 ms, about 15 s, running the main looper each time. On timeout
        // it returns quietly, so callers assert the condition again. The last idle runs whatever
        // was posted after the final check.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    File mp3() throws Exception {
        // Files.copy without options refuses an existing target, so this is called at most once
        // per test.
        File f = new File(tmp.getRoot(), "01.mp3");
        try (InputStream in = getClass().getResourceAsStream("/01.mp3")) {
            Files.copy(in, f.toPath());
        }
        return f;
    }

    MusicPlayerActivity launchSignedIn() throws Exception {
        MusicPlayerActivity a = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        SessionManager session = SessionManager.getInstance(ctx);
        // Waits until signedIn.d() is true and loading.d() is false, so the server's answer has
        // reached the session before a test clicks add.
        waitFor(() -> session.signedIn.d() && !session.loading.d());
        return a;
    }

    /** The progress text of the row whose title is given, or null. */
    static String rowText(MusicPlayerActivity a, String title) {
        // Only rows currently laid out are searched. A hidden progress text gives "", which tests
        // read as done. Callers wrap the result in String.valueOf, so a missing row reads "null"
        // instead of throwing.
        ListView list = a.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView progress = row.findViewById(R.id.songProgressText);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title))
                return progress.getVisibility() == View.VISIBLE ? progress.getText().toString() : "";
        }
        return null;
    }

    /** The song's record, or null while there is none; one being rewritten is read again. */
    LocalSong record(String hash) {
        // Up to 40 tries 5 ms apart, and only while the JSON file exists. A parse failure from a
        // file being rewritten is retried, and a record deleted meanwhile gives null.
        for (int tries = 0; tries < 40 && new File(songs, hash + ".json").exists(); tries++) {
            try {
                return SongStore.INSTANCE.loadSong(ctx.getFilesDir(), hash);
            } catch (Exception beingWritten) {
                LockSupport.parkNanos(5_000_000);
            }
        }
        return null;
    }

    @Test
    public void pickedSongIsUploadedSplitAndDownloadedWithItsProgressOnTheRow() throws Exception {
        serve(0);
        File mp3 = mp3();
        // The record is named by this hash of the file's bytes, which is how the test finds it.
        String hash = SongStore.INSTANCE.sha256(new FileInputStream(mp3));
        MusicPlayerActivity a = launchSignedIn();
        a.findViewById(R.id.buttonAddSong).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("audio/*", picker.intent.getType());
        // Answers the picker with the copied file's URI, as a user choosing it would.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp3)));

        String processing = ctx.getString(R.string.processing_song);
        waitFor(() -> String.valueOf(rowText(a, "01.mp3")).startsWith(processing));
        assertTrue(rowText(a, "01.mp3").startsWith(processing));
        waitFor(() -> record(hash) != null && record(hash).isAvailable());
        LocalSong song = record(hash);
        assertTrue(song.isAvailable());
        assertEquals("dev-1", song.getDevicedID());
        File mp4 = new File(song.getMultiChannelsFile());
        // The multi-channel file comes back more than five times the size of the source.
        assertTrue(mp4.length() > mp3.length() * 5);
        // The addition has been counted: the daily limit the session holds is down to 2.
        assertEquals(2, (int) SessionManager.getInstance(ctx).todayAdditionLimit.d());
        waitFor(() -> "".equals(rowText(a, "01.mp3")));
        assertEquals("", rowText(a, "01.mp3"));
    }

    @Test
    public void aFailedStatusAfterReadyStillDownloadsAndChecksTheSong() throws Exception {
        // This server is built directly because serve() always builds a plain LocalServer. The
        // record seeded below is pending, so the upload work starts at launch without the picker.
        server = new server.FailingAfterReadyServer(serverDir);
        server.start(0);
        AppHost.restart(ctx, "http://localhost:" + server.port() + "/");
        File mp3 = mp3();
        String hash = SongStore.INSTANCE.sha256(new FileInputStream(mp3));
        song(hash, false);
        // REPLACE_EXISTING is needed because song() already created an empty audio file there.
        Files.copy(mp3.toPath(), new File(songs, hash + ".mp3").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        launchSignedIn();
        waitFor(() -> record(hash) != null && record(hash).isAvailable());
        assertTrue(record(hash).isAvailable());
        assertEquals(WorkInfo.State.SUCCEEDED, work(ctx, "upload-" + hash));
    }

    /** Clicks the add button and gives the dialog it opened. */
    static AlertDialog add(MusicPlayerActivity a) {
        // The looper is idled so the dialog the click opens is shown before the latest one is
        // taken.
        a.findViewById(R.id.buttonAddSong).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog d) {
        return String.valueOf(shadowOf(d).getTitle());
    }

    void restart() throws Exception {
        // start() also takes a new temporary folder for serverDir, so each stage of the limits
        // test begins with empty server state.
        if (server != null) server.stop();
        start();
    }

    @Test
    public void addButtonOutsideTheLimitsEndsInItsDialogAndRemindsTomorrow() throws Exception {
        // No server: not signed in.
        MusicPlayerActivity a = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        // With the host at the unreachable port, the add button shows the offline toast and starts
        // no picker.
        a.findViewById(R.id.buttonAddSong).performClick();
        assertEquals(ctx.getString(R.string.offline_system), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        restart();
        // The server refuses every app version, so add opens the upgrade dialog.
        serve(Integer.MAX_VALUE);
        assertEquals(ctx.getString(R.string.need_to_upgrade_title), title(add(launchSignedIn())));

        restart();
        serve(0);
        // With ten ready songs in the catalog, add opens the feature activation dialog, whose
        // positive button starts ShopActivity.
        for (int i = 0; i < 10; i++) song("h" + i, true);
        a = launchSignedIn();
        AlertDialog full = add(a);
        assertEquals(ctx.getString(R.string.feature_activation), title(full));
        full.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        restart();
        // Removing the ten records clears that case. The new server folder then gets a state in
        // which dev-1 already made three additions today, which brings up the daily limit dialog.
        for (int i = 0; i < 10; i++) new File(songs, "h" + i + ".json").delete();
        Files.write(new File(serverDir, "state.json").toPath(), ("{\"devices\":{\"dev-1\":{\"additionsDay\":\""
                + LocalDate.now() + "\",\"additions\":3}}}").getBytes());
        serve(0);
        AlertDialog daily = add(launchSignedIn());
        assertEquals(ctx.getString(R.string.daily_limit_title), title(daily));
        daily.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File state = new File(serverDir, "state.json");
        // The raw file is polled because the server may be writing it; read gives an empty array
        // on failure, which simply reads as not yet.
        waitFor(() -> new String(read(state)).contains(LocalDate.now().plusDays(1).toString()));
        assertEquals(LocalDate.now().plusDays(1).toString(),
                new ObjectMapper().readTree(state).path("devices").path("dev-1").path("remindOn").asText());
    }

    static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** A song's record, unprocessed or ready, with its audio file. */
    LocalSong song(String hash, boolean available) throws Exception {
        // Writes a record for dev-1, titled by its hash and pointing at hash.mp3 and hash.mp4 in
        // the songs folder. Only an empty mp3 is created. The JSON goes through the store's own
        // serializer, so loadSong reads it back.
        songs.mkdirs();
        LocalSong s = new LocalSong(null, hash, "dev-1");
        s.setTitle(hash);
        s.setAvailable(available);
        s.setLocalURI(new File(songs, hash + ".mp3").getAbsolutePath());
        s.setMultiChannelsFile(new File(songs, hash + ".mp4").getAbsolutePath());
        new File(s.getLocalURI()).createNewFile();
        SongStore.INSTANCE.serializer.writeValue(new File(songs, hash + ".json"), s);
        return s;
    }

    @Test
    public void cancelledPickerOnAnEmptyCatalogImportsThePublicSongs() throws Exception {
        serve(0);
        File mp3 = mp3();
        // A file in the server's public folder, which the cancelled picker on an empty catalog
        // leads to.
        Files.copy(mp3.toPath(), new File(serverDir, "public/Free.mp3").toPath());
        String hash = SongStore.INSTANCE.sha256(new FileInputStream(mp3));
        MusicPlayerActivity a = launchSignedIn();
        a.findViewById(R.id.buttonAddSong).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.import_public_music_message), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> record(hash) != null && record(hash).isAvailable());
        assertTrue(record(hash).isAvailable());
        // The imported song is titled by the file name without its extension.
        assertEquals("Free", record(hash).getTitle());
        // Nothing reached the uploads folder: the public song is imported without an upload.
        assertEquals(0, new File(serverDir, "uploads").list().length);
        waitFor(() -> "".equals(rowText(a, "Free")));
        assertEquals("", rowText(a, "Free"));
    }

    @Test
    public void tooBigFileFailsWithoutUploadAndUnusableFileFailsAfterThreeTries() throws Exception {
        serve(0);
        song("big", false);
        try (RandomAccessFile big = new RandomAccessFile(new File(songs, "big.mp3"), "rw")) {
            // setLength makes a 26 MiB file without writing its bytes.
            big.setLength(26 * 1024 * 1024);
        }
        song("bad", false);
        // Two thousand zero bytes: a file that is still sent but cannot be used.
        Files.write(new File(songs, "bad.mp3").toPath(), new byte[2000]);
        MusicPlayerActivity screen = launchSignedIn();
        waitFor(() -> record("big") != null && record("big").getError() == 3
                && record("bad") != null && record("bad").getRetries() == 3);
        assertEquals(3, record("big").getError());
        assertEquals(2, record("bad").getError());
        assertEquals(3, record("bad").getRetries());
        assertFalse(record("bad").isAvailable());
        // Only one file was uploaded, the bad one's; the big one was refused before sending.
        assertEquals(1, new File(serverDir, "uploads").list().length);
        waitFor(() -> ctx.getString(R.string.file_too_big).equals(rowText(screen, "big"))
                && ctx.getString(R.string.invalid_format).equals(rowText(screen, "bad")));
        assertEquals(ctx.getString(R.string.file_too_big), rowText(screen, "big"));
        assertEquals(ctx.getString(R.string.invalid_format), rowText(screen, "bad"));
        assertEquals(WorkInfo.State.FAILED, work(ctx, "upload-big"));
        assertEquals(WorkInfo.State.FAILED, work(ctx, "upload-bad"));
    }

    static WorkInfo.State work(Context ctx, String name) throws Exception {
        // Runs the status query on this thread and takes the first WorkInfo for the unique name.
        // With none yet, get(0) throws, which the polling caller treats as not finished.
        StatusRunnable.ForUniqueWork status = new StatusRunnable.ForUniqueWork(WorkManagerImpl.getInstance(ctx), name);
        status.run();
        return status.getFuture().get().get(0).getState();
    }

    @Test
    public void deletingASongBeingProcessedCancelsItsUploadForGood() throws Exception {
        serve(0);
        song("c737c703d296576baf5fa813bc37cd7d119b4eecd39a6ecbc2fae0f3b1cbe0e6", false);
        Files.copy(mp3().toPath(), new File(songs, "c737c703d296576baf5fa813bc37cd7d119b4eecd39a6ecbc2fae0f3b1cbe0e6.mp3").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // song() titles a record by its hash, so the row is found by that text.
        String title = "c737c703d296576baf5fa813bc37cd7d119b4eecd39a6ecbc2fae0f3b1cbe0e6";
        MusicPlayerActivity screen = launchSignedIn();
        String processing = ctx.getString(R.string.processing_song);
        waitFor(() -> String.valueOf(rowText(screen, title)).startsWith(processing));
        ListView list = screen.findViewById(R.id.list_view);
        // The only song is in the first row. The long click opens its context menu, whose third
        // item deletes the song, and then the confirmation is accepted.
        assertTrue(list.getChildAt(0).performLongClick());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            try {
                return work(ctx, "upload-" + title).isFinished();
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(WorkInfo.State.CANCELLED, work(ctx, "upload-" + title));
        Thread.sleep(1500); // a worker still polling would download and write its record by now
        // Nothing is left in the songs folder: the record and the audio are gone, and no late
        // write recreated them.
        assertEquals(0, songs.list().length);
    }

    /**
     * The app started by a voice search intent: the first song whose title matches becomes the
     * current one (playing it is the player's job).
     */
    @Test
    public void voiceSearchMakesTheFirstMatchingSongCurrent() throws Exception {
        serve(0);
        song("a1", true);
        LocalSong zeta = song("b2", true);
        // The title is changed after song() wrote the record, so the record is written again.
        zeta.setTitle("Zeta Song");
        SongStore.INSTANCE.serializer.writeValue(new File(songs, "b2.json"), zeta);
        // A cold start: the search comes before the service's library has loaded.
        MusicPlayerActivity a = Robolectric.buildActivity(MusicPlayerActivity.class, new Intent(ctx, MusicPlayerActivity.class)
                .setAction(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, "zeta")).setup().get();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(a);
        // Waits for the controller to report a current item.
        waitFor(() -> controller.getMetadata() != null);
        assertEquals("Zeta Song", controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        // pendingExtras is left null once the search has been handled.
        assertNull(a.pendingExtras);
    }
}
