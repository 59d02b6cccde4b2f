/*
 * Drives the app from outside, in the way the Android system would under Robolectric, and shares
 * static state with the app's session and server classes. A test calls restart before building
 * screens, so the next sign-in sees the new base URL. It calls bindMusicService before a screen
 * connects its media browser, and notificationTap or tapNotification while a song plays. endTasks
 * runs in teardown, so that no sign-in or queued task carries over into the next test.
 */
package io.brun.cedric.karaokemymusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import android.support.v4.media.MediaBrowserServiceCompat;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.browser.SessionManager;
import io.brun.cedric.karaokemymusic.edward.NotServer;
import io.brun.cedric.karaokemymusic.ui.FullScreenPlayerActivity;
import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

/** What the tests do as the system hosting the app: a new start, the service's binding, the end. */
public final class AppHost {
    /** A new start of the app against baseURL: no session yet, NotServer reads the preference again. */
    public static void restart(Context context, String baseURL) throws ReflectiveOperationException {
        // commit writes synchronously, so the new URL is stored before the cached one is cleared
        // below.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("SERVER_BASEURL", baseURL).commit();
        // baseURL is private and static on NotServer, so it is reached through reflection, and set
        // with a null target because it belongs to the class.
        Field cached = NotServer.class.getDeclaredField("baseURL");
        cached.setAccessible(true);
        cached.set(null, null);
        // Both statics are cleared so that no session or sign-in task from an earlier test carries
        // over.
        SessionManager.instance = null;
        SessionManager.signInTask = null;
    }

    /** Creates MusicService and hands it to the binds that name it. */
    public static MusicService bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(new ComponentName(app, MusicService.class));
        // Robolectric answers a bindService whose intent matches this one (the browser-service
        // action plus the component) with the binder from onBind, so a screen's media browser
        // connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        return service;
    }

    /**
     * Taps the playing song's notification, as the user does: its intent reaches the catalog screen
     * on top, which starts the player screen, here set up.
     */
    public static ActivityController<FullScreenPlayerActivity> tapNotification(MusicPlayerActivity catalog) throws PendingIntent.CanceledException {
        return Robolectric.buildActivity(FullScreenPlayerActivity.class, notificationTap(catalog)).setup();
    }

    /** Taps the playing song's notification; gives the intent of the player screen it starts. */
    public static Intent notificationTap(MusicPlayerActivity catalog) throws PendingIntent.CanceledException {
        Application app = RuntimeEnvironment.getApplication();
        // Idling first runs the work already posted to the main thread, so the current song's
        // notification is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app.getSystemService(NotificationManager.class)).getNotification(MusicService.NOTIFICATION_ID).contentIntent.send();
        // The content intent starts the catalog screen. Handing that intent to onNewIntent, as to
        // an activity already on top, lets the catalog start the player screen, whose intent is
        // returned.
        catalog.onNewIntent(shadowOf(app).getNextStartedActivity());
        return shadowOf(catalog).getNextStartedActivity();
    }

    /**
     * Ends the sign ins a test left running, then lets the tasks queued on AsyncTask's serial queue
     * finish. A sign in that fails waits and retries, and an interrupt landing during its request
     * is taken as a failed request, so its thread is interrupted in its wait until no sign in runs;
     * else it, or a task left queued, runs late against the next test's session.
     */
    public static void endTasks() throws InterruptedException {
        if (SessionManager.signInTask != null) SessionManager.signInTask.cancel(true);
        // Repeats, sleeping 10 ms between passes, until no thread's stack holds a SignInTask
        // frame; only sleeping threads are interrupted.
        for (boolean running = true; running; Thread.sleep(10)) {
            running = false;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] frames = t.getValue();
                for (StackTraceElement frame : frames) {
                    if (frame.getClassName().equals(SessionManager.SignInTask.class.getName())) {
                        // Only its wait ends for sure on an interrupt.
                        if (frames[0].getMethodName().equals("sleep")) t.getKey().interrupt();
                        // break leaves only this thread's frames; the pass still scans every other
                        // thread.
                        running = true;
                        break;
                    }
                }
            }
        }
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after
        // every task queued before it. The wait gives up after 10 seconds and its result is not
        // checked.
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        queued.await(10, TimeUnit.SECONDS);
        // Then runs the main-thread callbacks those tasks posted, such as onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
