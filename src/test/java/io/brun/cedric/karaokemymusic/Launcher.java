/*
 * Runs as one Robolectric test that plays a scripted manual session. start stores the server URL,
 * copies songs and binds the service, then launches the screen found through the manifest. It
 * applies each input step to whichever activity is current and lets time pass after each step.
 * Steps that open another screen (notification, pick) replace the activity variable, so later
 * steps and the final print act on the newest screen. run advances the paused main looper and real
 * time together, and print reports what the last screen shows.
 */
package io.brun.cedric.karaokemymusic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.brun.cedric.karaokemymusic.ui.FullScreenPlayerActivity;
import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;
import io.brun.cedric.karaokemymusic.ui.NowPlayingActivity;
import io.brun.cedric.karaokemymusic.ui.tv.TvPlaybackActivity;
import io.brun.cedric.karaokemymusic.ui.tv.TvVerticalGridActivity;

/**
 * Starts the app with Robolectric as its host: points SERVER_BASEURL at the server stand-in,
 * copies the files of -Dsongs=DIR into the app's files/songs, makes MusicService bindable,
 * launches the app's launcher screen through its lifecycle (with -Dtv=true, a television's), and
 * prints what the screen shows. The user's input is given as -Dinput="agree;search=TEXT;
 * sort=title|artist|album;add=FILE;wait=SECONDS;tap=ROW;notification;playpause;next;prev;nowplaying"
 * (decline closes the app; on a television, pick=CELL picks a song of the grid). The screen is
 * saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit stores the URL synchronously, before any screen or service reads it; without
        // -Dserver the default URL is used.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("SERVER_BASEURL", System.getProperty("server", "http://localhost:8080/")).commit();
        String songs = System.getProperty("songs");
        if (songs != null) {
            File target = new File(app.getFilesDir(), "songs");
            target.mkdirs();
            // listFiles gives null when the path is not a readable directory, which throws here.
            // Files.copy without options also throws if a file of that name already sits in
            // files/songs.
            for (File f : new File(songs).listFiles()) {
                Files.copy(f.toPath(), new File(target, f.getName()).toPath());
            }
        }
        // Bound before the screen is built, so the screen's media browser finds the service when
        // it connects during setup.
        AppHost.bindMusicService();

        boolean tv = Boolean.getBoolean("tv");
        if (tv) {
            // Both the resource qualifier and the UiModeManager mode are set, so resources and
            // code that query the mode both see a television.
            RuntimeEnvironment.setQualifiers("+television");
            shadowOf(app.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        Intent start = new Intent(Intent.ACTION_MAIN).setPackage(app.getPackageName())
                .addCategory(tv ? Intent.CATEGORY_LEANBACK_LAUNCHER : Intent.CATEGORY_LAUNCHER);
        // The intent is resolved through the package manager as a home screen would, and given the
        // resolved class name. The built activity therefore gets the same intent a launcher sends.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(start, 0);
        start.setClassName(app, launcher.activityInfo.name);
        Activity activity = tv ? Robolectric.buildActivity(TvVerticalGridActivity.class, start).setup().get()
                : Robolectric.buildActivity(MusicPlayerActivity.class, start).setup().get();
        // Only the phone catalog is kept, because the notification step needs it; on a television
        // it stays null.
        MusicPlayerActivity catalog = tv ? null : (MusicPlayerActivity) activity;
        // Gives the first screen three seconds of looper and thread time before any input.
        run(3000);
        for (String step : System.getProperty("input", "").split(";")) {
            // Empty steps come from an empty -Dinput, which splits into one empty string, or from
            // doubled or trailing semicolons.
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            // agree and decline press the positive or negative button of the latest dialog, which
            // must be an AlertDialog.
            if (step.equals("agree") || step.equals("decline")) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(step.equals("agree") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            } else if (step.startsWith("search=")) {
                ((EditText) activity.findViewById(R.id.searchText)).setText(step.substring(7));
            } else if (step.startsWith("sort=")) {
                // The sort value is matched by its ending, and anything other than artist or album
                // sorts by title: sort=album picks action_sort_by_album, sort=xyz picks
                // action_sort_by_title.
                int id = step.endsWith("artist") ? R.id.action_sort_by_artist
                        : step.endsWith("album") ? R.id.action_sort_by_album : R.id.action_sort_by_title;
                shadowOf(activity).clickMenuItem(id);
            } else if (step.startsWith("add=")) {
                // The user lets the app read the storage, taps add and picks the file.
                shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
                activity.findViewById(R.id.buttonAddSong).performClick();
                // The add button must have started an activity for result. The result goes back to
                // it carrying a file Uri, and a relative path is taken from the working directory.
                ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File(step.substring(4)))));
            } else if (step.startsWith("wait=")) {
                // wait=5 calls run(5000), which is fifty 100 ms slices.
                run(1000L * Integer.parseInt(step.substring(5)));
            } else if (step.startsWith("tap=")) {
                ListView list = activity.findViewById(R.id.list_view);
                int row = Integer.parseInt(step.substring(4));
                // The row view is built fresh from the adapter, so rows outside the visible part
                // can be tapped too; the row number serves as both position and id.
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            } else if (step.equals("notification")) {
                Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(MusicService.NOTIFICATION_ID);
                System.out.println("Notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
                // From here activity is the player screen, so later playpause, next and prev act
                // on it; this step needs the phone catalog.
                activity = AppHost.tapNotification(catalog).get();
            } else if (step.equals("playpause") || step.equals("next") || step.equals("prev")) {
                // On the television player all three steps press playPauseButton.
                View button = activity instanceof TvPlaybackActivity ? ((TvPlaybackActivity) activity).playPauseButton
                        : step.equals("next") ? ((FullScreenPlayerActivity) activity).nextButton
                        : step.equals("prev") ? ((FullScreenPlayerActivity) activity).prevButton
                        : ((FullScreenPlayerActivity) activity).playPauseButton;
                button.performClick();
            } else if (step.startsWith("pick=")) {
                GridView grid = (GridView) ((TvVerticalGridActivity) activity).getSupportFragmentManager()
                        .findFragmentById(R.id.vertical_grid_fragment).getView();
                int cell = Integer.parseInt(step.substring(5));
                // Clicks the grid child at that index, then builds the activity it started, which
                // becomes the current screen.
                grid.performItemClick(grid.getChildAt(cell), cell, cell);
                activity = Robolectric.buildActivity(TvPlaybackActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            } else if (step.equals("nowplaying")) {
                // A system's now-playing entry sends the session's activity.
                MediaControllerCompat.getMediaController(activity).getSessionActivity().send();
                // Robolectric records starts instead of running them, so the next started activity
                // is the one the session's PendingIntent launched. NowPlayingActivity is then
                // built by hand to see where it routes.
                Intent sent = shadowOf(app).getNextStartedActivity();
                System.out.println("Now playing opens " + sent.getComponent().getShortClassName());
                Activity router = Robolectric.buildActivity(NowPlayingActivity.class, sent).setup().get();
                // peek leaves the recorded start in place instead of taking it.
                System.out.println("It routes to " + shadowOf(router).peekNextStartedActivity().getComponent().getShortClassName());
            }
            // Each step is followed by one second of looper and thread time, so its effects show
            // before the next step and in the final print.
            run(1000);
        }
        print(activity);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size. Under the native graphics mode declared
        // on the class, draw renders real pixels into it.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory; PNG is lossless, so the quality value of
        // 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /** Lets the main looper, the clock and the app's background threads run for a while. */
    private static void run(long millis) throws InterruptedException {
        // Each slice moves the paused main looper's clock on by 100 ms and then sleeps 100 ms of
        // real time, so looper work and background threads advance together. A millis that is not
        // a multiple of 100 is rounded up: 150 runs two slices.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void print(Activity activity) {
        // A finishing activity is reported as closed and nothing else is read from it.
        if (activity.isFinishing()) {
            System.out.println("The app has closed.");
            return;
        }
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        // With no controller or no state, no playback line prints; states other than playing and
        // paused print their number.
        PlaybackStateCompat state = controller != null ? controller.getPlaybackState() : null;
        if (state != null) {
            System.out.println("Playback: " + (state.getState() == PlaybackStateCompat.STATE_PLAYING ? "playing"
                    : state.getState() == PlaybackStateCompat.STATE_PAUSED ? "paused" : "state " + state.getState()));
        }
        // Each player or grid screen prints its own fields and returns, so only the catalog
        // reaches the dialog and list output below.
        if (activity instanceof FullScreenPlayerActivity) {
            FullScreenPlayerActivity player = (FullScreenPlayerActivity) activity;
            System.out.println("Player screen: " + player.line1.getText() + " | " + player.line2.getText());
            return;
        }
        if (activity instanceof TvPlaybackActivity) {
            TvPlaybackActivity player = (TvPlaybackActivity) activity;
            System.out.println("TV player: " + player.titleView.getText() + " | " + player.artistView.getText());
            return;
        }
        if (activity instanceof TvVerticalGridActivity) {
            GridView grid = (GridView) ((TvVerticalGridActivity) activity).getSupportFragmentManager()
                    .findFragmentById(R.id.vertical_grid_fragment).getView();
            System.out.println("TV grid: " + grid.getChildCount() + " songs");
            for (int i = 0; i < grid.getChildCount(); i++) System.out.println("  " + ((TextView) grid.getChildAt(i)).getText());
            return;
        }
        // A dialog is reported only when the latest one is an AlertDialog that is still showing.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + "\n  " + shadowOf(dialog).getMessage());
        }
        System.out.println("Title: " + activity.getActionBar().getTitle());
        ListView list = activity.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet counts as zero songs.
        int count = adapter == null ? 0 : adapter.getCount();
        System.out.println("Songs shown: " + count);
        for (int i = 0; i < count; i++) {
            // Rows are built from the adapter rather than read from the list's children, so every
            // song prints, even those not laid out on screen.
            View row = adapter.getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.description)).getText());
        }
        // The empty view is looked up by id and may not exist in the layout, hence the null check.
        View empty = activity.findViewById(R.id.empty);
        if (empty != null && empty.getVisibility() == View.VISIBLE) {
            System.out.println("Empty catalog view shown");
        }
    }
}
