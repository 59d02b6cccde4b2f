package io.brun.cedric.karaokemymusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

/**
 * Starts the app with Robolectric as its host: points SERVER_BASEURL at the server stand-in,
 * copies the files of -Dsongs=DIR into the app's files/songs, makes MusicService bindable,
 * launches MusicPlayerActivity through its lifecycle, and prints what the screen shows. The
 * user's input is given as -Dinput="agree;search=TEXT;sort=title|artist|album" (decline closes
 * the app). The screen is saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("SERVER_BASEURL", System.getProperty("server", "http://localhost:8080/")).commit();
        String songs = System.getProperty("songs");
        if (songs != null) {
            File target = new File(app.getFilesDir(), "songs");
            target.mkdirs();
            for (File f : new File(songs).listFiles()) {
                Files.copy(f.toPath(), new File(target, f.getName()).toPath());
            }
        }
        AppHost.bindMusicService();

        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        run(3000);
        for (String step : System.getProperty("input", "").split(";")) {
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (step.equals("agree") || step.equals("decline")) {
                dialog.getButton(step.equals("agree") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            } else if (step.startsWith("search=")) {
                ((EditText) activity.findViewById(R.id.searchText)).setText(step.substring(7));
            } else if (step.startsWith("sort=")) {
                int id = step.endsWith("artist") ? R.id.action_sort_by_artist
                        : step.endsWith("album") ? R.id.action_sort_by_album : R.id.action_sort_by_title;
                shadowOf(activity).clickMenuItem(id);
            }
            run(1000);
        }
        print(activity);
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /** Lets the main looper, the clock and the app's background threads run for a while. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void print(MusicPlayerActivity activity) {
        if (activity.isFinishing()) {
            System.out.println("The app has closed.");
            return;
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + "\n  " + shadowOf(dialog).getMessage());
        }
        System.out.println("Title: " + activity.getActionBar().getTitle());
        ListView list = activity.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        System.out.println("Songs shown: " + count);
        for (int i = 0; i < count; i++) {
            View row = adapter.getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.description)).getText());
        }
        View empty = activity.findViewById(R.id.empty);
        if (empty != null && empty.getVisibility() == View.VISIBLE) {
            System.out.println("Empty catalog view shown");
        }
    }
}
