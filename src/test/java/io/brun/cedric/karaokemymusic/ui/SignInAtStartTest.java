/*
 * Robolectric test that the catalog screen copes with a server that is down at start and picks up
 * when it comes up. The host is pointed at a free local port with nothing listening, and ten songs
 * are written to files/songs. The catalog then starts with the add-song button in the disabled
 * tint and offline not allowed, yet its list still fills. A LocalServer is then started on that
 * same port with an offline purchase for the device. Once the sign-in's retries reach it, the
 * button takes the full-catalog tint and offline is allowed. The main looper is idled by hand
 * between sleeps because the sign-in and the listing finish off the main thread.
 */
package io.brun.cedric.karaokemymusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.browser.SessionManager;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.brun.cedric.karaokemymusic.AppHost;
import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.edward.NotServer;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SignInAtStartTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theSignInAtStartSetsWhatTheCatalogScreenShows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int port;
        // Binding and closing a socket on port 0 yields a port that was free a moment ago, and
        // nothing listens there yet, so the first sign-in cannot connect.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The server URL and the device guid are both set before any activity starts, so the
        // catalog's first sign-in uses them.
        AppHost.restart(context, "http://localhost:" + port + "/");
        context.getSharedPreferences("core", Context.MODE_PRIVATE).edit().putString("guid", "device-1").commit();
        // Ten songs: the server's catalog limit for a device without purchases.
        File songs = new File(context.getFilesDir(), "songs");
        songs.mkdirs();
        for (int i = 0; i < 10; i++) {
            LocalSong song = new LocalSong(null, "hash" + i, "device-1");
            song.setAvailable(true);
            new ObjectMapper().writeValue(new File(songs, "hash" + i + ".json"), song);
        }
        AppHost.bindMusicService();

        // The server cannot be reached at the start.
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        SessionManager session = SessionManager.getInstance(context);
        View add = activity.findViewById(R.id.buttonAddSong);
        // One idle runs the startup work posted to the main looper, so the button tint reflects
        // the failed sign-in.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getColor(android.support.wearable.R.color.disabled_text_light), add.getBackgroundTintList().getDefaultColor());
        assertFalse(session.offlineAllowed.d());
        // Its songs are listed meanwhile: the sign in's retries hold up no other task.
        ListView list = activity.findViewById(R.id.list_view);
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
        // posted list updates are applied.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(10, list.getAdapter().getCount());

        // It comes up, where this device has bought offline playback; the sign in tries again.
        LocalServer server = new LocalServer(tmp.newFolder(), 0);
        server.start(port);
        try {
            // The purchase is recorded before the sign-in retries, so the device is already
            // entitled to offline playback when it signs in.
            NotServer.createNotServer(context).purchaseProduct("device-1", "offline_playback", "token", "order-1").execute();
            // Waits up to 300 times 50 ms, about 15 seconds, for a retry to sign in, then up to
            // five seconds more for the session's loading to end before asserting.
            for (int i = 0; i < 300 && !session.signedIn.d(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int i = 0; i < 100 && session.loading.d(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(session.offlineAllowed.d());
            assertEquals(context.getColor(R.color.catalog_full), add.getBackgroundTintList().getDefaultColor());
        } finally {
            server.stop();
            AppHost.endTasks();
        }
    }
}
