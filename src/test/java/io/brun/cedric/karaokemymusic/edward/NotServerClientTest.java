/*
 * Checks that a client from NotServer.createNotServer follows the SERVER_BASEURL preference, and
 * that a sign-in naming another base URL moves it. Two LocalServer instances run on ports chosen
 * when they start. The preference first points at one of them, where the sign-in, lyrics and
 * invites calls are checked. Then hasSameBaseAPI and updateBaseAPI are driven with the sign-in's
 * URL set to each server. After the update, a newly created client reaches the second server while
 * the client made earlier still reaches the first.
 */
package io.brun.cedric.karaokemymusic.edward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class NotServerClientTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void callsGoToTheBaseUrlPreferenceUntilSigninNamesAnother() throws Exception {
        // The second argument is the lowest app version the server accepts, so 0 refuses none;
        // start(0) lets the server pick its port, which is then read back through port().
        LocalServer first = new LocalServer(tmp.newFolder(), 0), second = new LocalServer(tmp.newFolder(), 0);
        first.start(0);
        second.start(0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The base URL is cached once per process: start from the preference.
            Field cached = NotServer.class.getDeclaredField("baseURL");
            cached.setAccessible(true);
            // set(null, …) works because the field is static; otherwise a URL cached by an earlier
            // test would be used instead of the preference written below.
            cached.set(null, null);
            String firstURL = "http://localhost:" + first.port() + "/", secondURL = "http://localhost:" + second.port() + "/";
            // commit() writes synchronously, so the preference is in place before createNotServer
            // reads it.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("SERVER_BASEURL", firstURL).commit();

            EdwardAPI api = NotServer.createNotServer(context);
            Signin signin = api.sign("device-1", "1.0", 1).execute().body();
            assertTrue(signin.isNewUser());
            assertEquals(3, signin.getTodayAdditionLimit());
            assertEquals(200, api.saveLyrics("device-1", "abc", "[00:01.00]la").execute().code());
            assertEquals("[00:01.00]la", api.getLyrics("device-1", "abc").execute().body());
            assertEquals(3, api.invites("device-1").execute().body().getNextUnlockGoal());

            // This holds before any URL is set on the sign-in, as well as when the sign-in names
            // the current URL.
            assertTrue(NotServer.hasSameBaseAPI(context, signin));
            signin.setApiBaseURL(firstURL);
            assertTrue(NotServer.hasSameBaseAPI(context, signin));
            signin.setApiBaseURL(secondURL);
            assertFalse(NotServer.hasSameBaseAPI(context, signin));
            NotServer.updateBaseAPI(context, signin);
            assertEquals(secondURL, PreferenceManager.getDefaultSharedPreferences(context).getString("SERVER_BASEURL", null));
            assertTrue(NotServer.hasSameBaseAPI(context, signin));
            // The second server has seen no device yet.
            assertTrue(NotServer.createNotServer(context).hello().execute().body().contains(": 0 devices"));
            // The earlier client still targets the first server, which counted the one device that
            // signed in.
            assertTrue(api.hello().execute().body().contains(": 1 devices"));
        } finally {
            first.stop();
            second.stop();
        }
    }
}
