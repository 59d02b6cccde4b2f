/*
 * Base for Robolectric tests that start the app as the launcher would; it declares no runner
 * itself. Before each test, a LocalServer gets a fresh data folder and a free port, AppHost is
 * restarted against it, and the device id is set. After each test, pending tasks are ended and the
 * server is stopped. startApp binds the music service, builds MusicPlayerActivity, waits for sign
 * in and accepts the agreement. The static helpers poll the main looper with real sleeps, find
 * views and shown dialogs, and open screens from menu items. device() reads what the server saved.
 */
package io.brun.cedric.karaokemymusic.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.browser.SessionManager;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.brun.cedric.karaokemymusic.AppHost;
import io.brun.cedric.karaokemymusic.MusicService;
import io.brun.cedric.karaokemymusic.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/** The host's part of a start of the app against the local server, as the launcher does it. */
public abstract class AppStart {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();
    LocalServer server;
    /**
     * Kept across restartServer so the server finds the devices it saved.
     */
    File data;

    @Before
    public void startServer() throws Exception {
        data = tmp.newFolder();
        server = new LocalServer(data, 0);
        server.start(0);
        AppHost.restart(context, "http://localhost:" + server.port() + "/");
        context.getSharedPreferences("core", Context.MODE_PRIVATE).edit().putString("guid", "device-1").commit();
    }

    /** Ends a sign in still under way: one that is left retrying would hold AsyncTask's queue. */
    @After
    public void stopServer() throws InterruptedException {
        AppHost.endTasks();
        server.stop();
    }

    /** Launches the catalog screen with MusicService bindable, waits for its sign in and accepts the agreement. */
    MusicPlayerActivity startApp() {
        AppHost.bindMusicService();
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        SessionManager session = SessionManager.getInstance(context);
        await(() -> session.signedIn.d());
        // await returns quietly on timeout, so the state is asserted after it.
        assertTrue(session.signedIn.d());
        // The agreement is found by its message and is waited for as well.
        await(() -> dialog(R.string.eula) != null);
        dialog(R.string.eula).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return activity;
    }

    /** Opens the screen the menu item of the activity starts. */
    static <T extends Activity> T open(Activity from, int menuItem, Class<T> screen) {
        shadowOf(from).clickMenuItem(menuItem);
        // The intent the menu click started becomes the one the new screen is built with.
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Runs the main looper and the clock until the condition holds, for at most ten seconds. */
    static void await(BooleanSupplier condition) {
        // 200 rounds of 50 ms: ten seconds of real time and as much main looper clock.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
    }

    static void idle(long millis) {
        // Sleeping lets the server and background threads make progress. Advancing the looper by
        // the same time then fires main-thread work delayed by up to that much. The interruption
        // is rethrown unchecked so this fits inside a BooleanSupplier loop.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The server again on its port, now refusing app versions below the given one. */
    void restartServer(int minVersionCode) throws Exception {
        // Reusing the port keeps the URL AppHost was restarted with valid, and reusing the data
        // folder keeps the saved state.
        int port = server.port();
        server.stop();
        server = new LocalServer(data, minVersionCode);
        server.start(port);
    }

    /** The views of the type under the root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth first: a view comes before its children, which follow in child order.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The shown dialog with the message. */
    static AlertDialog dialog(int message) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Only showing AlertDialogs count, so a dismissed dialog with the same message is
            // skipped.
            if (d instanceof AlertDialog && d.isShowing() && RuntimeEnvironment.getApplication().getString(message).equals(shadowOf((AlertDialog) d).getMessage().toString())) return (AlertDialog) d;
        }
        return null;
    }

    /** What the server keeps for the device (read under the server's lock, as it writes). */
    LocalServer.Device device(String id) {
        synchronized (server) {
            try {
                // Gives null until the server has written its state file; read errors become
                // unchecked.
                if (!new File(data, "state.json").exists()) return null;
                return new ObjectMapper().readValue(new File(data, "state.json"), LocalServer.State.class).devices.get(id);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
