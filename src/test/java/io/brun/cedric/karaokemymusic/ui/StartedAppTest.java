/*
 * Base class that gives each Robolectric test a LocalServer on a free port, a host restarted to
 * reach it and a bound MusicService, and tears them down afterwards. Subclasses seed playable
 * songs with song() and open the catalog with launch(). waitFor and assertSoon poll conditions fed
 * by background work while pumping the main looper, and dialog and click act on the latest alert
 * dialog.
 */
package io.brun.cedric.karaokemymusic.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.tracks.MP3TrackImpl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.browser.SessionManager;
import app.browser.SongStore;
import io.brun.cedric.karaokemymusic.AppHost;
import io.brun.cedric.karaokemymusic.MusicService;
import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;
import server.LocalServer;

/** Starts what the host starts (server stand-in, bound MusicService) for each test. */
public abstract class StartedAppTest {
    /**
     * The temporary folder gives every test an empty server data directory.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    LocalServer server;
    MusicService service;
    File serverData;
    /**
     * These fields are set per instance, and JUnit builds a new instance for each test, so each
     * test gets the application and files directory of its own run.
     */
    Context ctx = RuntimeEnvironment.getApplication();
    File songs = new File(ctx.getFilesDir(), "songs");

    @Before
    public void start() throws Exception {
        // Port 0 at construction and start(0) let the server pick a free port, which port() then
        // reads back for the host URL.
        server = new LocalServer(serverData = tmp.newFolder(), 0);
        server.start(0);
        AppHost.restart(ctx, "http://localhost:" + server.port() + "/");
        // FileProvider's static cache of path roots is cleared by reflection, so roots cached by
        // an earlier test's application are not reused against this one's files directory.
        Field roots = FileProvider.class.getDeclaredField("cache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        service = AppHost.bindMusicService();
    }

    @After
    public void stop() throws InterruptedException {
        AppHost.endTasks();
        server.stop();
    }

    /** A ready song "Song" of five tracks, muxed from 01.mp3 as the server does. */
    void song(String sha) throws Exception {
        // All five tracks come from the same 01.mp3 and are muxed into one MP4. The song's JSON
        // records the MP4's absolute path and is written with SongStore's serializer, so the app
        // reads it as one of its own.
        songs.mkdirs();
        LocalSong s = new LocalSong(null, sha, "device");
        s.setTitle("Song");
        s.setAvailable(true);
        File mp4 = new File(songs, sha + ".mp4");
        Movie movie = new Movie();
        for (int i = 0; i < 5; i++) movie.addTrack(new MP3TrackImpl(new FileDataSourceImpl(mp3())));
        try (FileOutputStream out = new FileOutputStream(mp4)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        s.setMultiChannelsFile(mp4.getAbsolutePath());
        SongStore.INSTANCE.serializer.writeValue(new File(songs, sha + ".json"), s);
    }

    File mp3() throws Exception {
        return new File(getClass().getResource("/01.mp3").toURI());
    }

    /** The catalog screen once its rows (at least) and the sign-in are in. */
    MusicPlayerActivity launch(int rows) throws InterruptedException {
        // With rows 0, the wait depends only on the session being signed in and done loading.
        MusicPlayerActivity a = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        waitFor(() -> list.getChildCount() >= rows && SessionManager.getInstance(ctx).signedIn.d()
                && !SessionManager.getInstance(ctx).loading.d());
        return a;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times at 25 ms, about ten seconds, then idles once more so work posted
        // during the last check still runs. On timeout it returns silently, which is why
        // assertSoon checks the condition again.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertSoon(BooleanSupplier done) throws InterruptedException {
        waitFor(done);
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    static AlertDialog dialog() {
        // Robolectric keeps the latest shown AlertDialog; this is null if no dialog has been
        // shown.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(int button) {
        // button is an AlertDialog BUTTON_ constant, and the idle lets work posted by the click
        // handler run before the caller checks its effect.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
