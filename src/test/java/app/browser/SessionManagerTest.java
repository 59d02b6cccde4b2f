/*
 * Runs SessionManager's sign in against real LocalServer instances under Robolectric. Each test
 * restarts the app host with a base URL and waits for the sign-in task. The first two tests set
 * the stored "sign-date" to just under or just over a week old, to check when an earlier sign in
 * may stand in for a failed one. The last test checks that a server naming another base URL moves
 * both the stored preference and the live API there.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import io.brun.cedric.karaokemymusic.AppHost;
import io.brun.cedric.karaokemymusic.edward.NotServer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    /**
     * One week in milliseconds: 604,800,000.
     */
    static final long WEEK = 7L * 24 * 3600 * 1000;
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, even one that fails, so a sign in that is still retrying cannot
     * outlive its test.
     */
    @After
    public void stopARetryingSignIn() throws InterruptedException {
        AppHost.endTasks();
    }

    /** A new start of the app against baseURL: no session yet, NotServer reads the preference again. */
    SessionManager start(String baseURL) throws Exception {
        AppHost.restart(context, baseURL);
        return SessionManager.getInstance(context);
    }

    /** Waits for the start's sign in, then lets its result reach the session on the main thread. */
    static void awaitSignIn() throws Exception {
        // Throws TimeoutException if the sign in has not finished within ten seconds. Idling the
        // main looper then runs the tasks the sign in posted, which Robolectric does not run by
        // itself.
        SessionManager.signInTask.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void storedSignInAged(long age) {
        // commit writes at once, so the next start reads the aged date.
        context.getSharedPreferences("core", Context.MODE_PRIVATE).edit().putLong("sign-date", System.currentTimeMillis() - age).commit();
    }

    static String url(LocalServer server) {
        return "http://localhost:" + server.port() + "/";
    }

    @Test
    public void theLastSignInStandsInWhenTheServerCannotBeReached() throws Exception {
        LocalServer server = new LocalServer(tmp.newFolder(), 0);
        server.start(0);
        start(url(server));
        awaitSignIn();
        server.stop();
        // One minute short of a week, so the stored sign in is still young enough to stand in.
        storedSignInAged(WEEK - 60_000);
        SessionManager session = start(url(server));
        awaitSignIn();
        assertTrue(session.signedIn.d());
        assertEquals(3, (int) session.todayAdditionLimit.d());
    }

    @Test
    public void anErrorAnswerFallsBackToo_butNotToASignInOlderThanAWeek() throws Exception {
        LocalServer server = new LocalServer(tmp.newFolder(), 0);
        server.start(0);
        try {
            start(url(server));
            awaitSignIn();
            // The server answers 404 at this base URL.
            SessionManager session = start(url(server) + "missing/");
            awaitSignIn();
            assertEquals(3, (int) session.todayAdditionLimit.d());

            // One minute past a week, so the fallback is now refused.
            storedSignInAged(WEEK + 60_000);
            session = start(url(server) + "missing/");
            try {
                SessionManager.signInTask.get(2, TimeUnit.SECONDS);
                fail("an old sign in was used");
            } catch (TimeoutException waitingToRetry) {
                SessionManager.signInTask.cancel(true);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(session.signedIn.d());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aServerNamingAnotherBaseUrlMovesTheClientThere() throws Exception {
        LocalServer old = new LocalServer(tmp.newFolder(), 0), moved = new LocalServer(tmp.newFolder(), 0);
        old.start(0);
        moved.start(0);
        try {
            old.apiBaseURL = url(moved);
            // Stores the guid that the purchase below also names.
            context.getSharedPreferences("core", Context.MODE_PRIVATE).edit().putString("guid", "device-1").commit();
            // Only on the new server has this device bought offline playback.
            start(url(moved)).api.purchaseProduct("device-1", "offline_playback", "token", "order-1").execute();
            awaitSignIn();
            SessionManager session = start(url(old));
            awaitSignIn();
            // Offline playback was bought only on moved, so this shows that the sign in started at
            // old was answered by moved.
            assertTrue(session.offlineAllowed.d());
            assertEquals(url(moved), PreferenceManager.getDefaultSharedPreferences(context).getString("SERVER_BASEURL", null));
            old.stop();
            // old is down by now, so a successful hello shows that the API client itself now
            // points at moved.
            assertTrue(session.api.hello().execute().isSuccessful());
        } finally {
            old.stop();
            moved.stop();
        }
    }
}
