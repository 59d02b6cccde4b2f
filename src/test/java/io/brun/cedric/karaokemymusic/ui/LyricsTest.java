/*
 * Runs the real catalog, music service and player screen against a LocalServer with one song,
 * "hash1", whose mp4 is muxed by PlaybackTest and whose metadata is written to hash1.json in the
 * songs folder. play taps the catalog row, opens the player from its notification and polls until
 * lyricLines is set. edit and back pass the lyrics through EditLyricsActivity by its start intent
 * and its result. Lyrics can come from hash1.lrc beside the song or from the server; saves are
 * checked in both places, with awaitServer polling the server. run advances the main looper's
 * clock and also sleeps in real time, so looper tasks and work on other threads both make
 * progress.
 */
package io.brun.cedric.karaokemymusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import b.e.a.a.a_2;
import com.fasterxml.jackson.databind.ObjectMapper;
import io.brun.cedric.karaokemymusic.AppHost;
import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.edward.NotServer;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/** Lyrics on the player screen and in its editor, for a song "hash1" tapped in the catalog. */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    /**
     * Gives the server a fresh data folder for each test, so lyrics and purchases don't carry
     * over.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Context context = RuntimeEnvironment.getApplication();
    LocalServer server;
    /**
     * The lyrics file sits beside the song and is named after its hash; tests write it before play
     * or read it after a save.
     */
    File songs = new File(context.getFilesDir(), "songs"), lrc = new File(songs, "hash1.lrc");

    @Before
    public void startServerAndService() throws Exception {
        server = new LocalServer(tmp.newFolder(), 0);
        // server.port() is read back below to build the base URL the app is pointed at.
        server.start(0);
        AppHost.restart(context, "http://localhost:" + server.port() + "/");
        // "device-1" must match the LocalSong's device id and the id used in every NotServer call
        // here.
        context.getSharedPreferences("core", Context.MODE_PRIVATE).edit().putString("guid", "device-1").commit();
        songs.mkdirs();
        LocalSong song = new LocalSong(null, "hash1", "device-1");
        song.setAvailable(true);
        song.setTitle("Song");
        song.setArtist("Singer");
        File mp4 = new File(songs, "hash1.mp4");
        io.brun.cedric.karaokemymusic.PlaybackTest.muxSong(mp4);
        song.setMultiChannelsFile(mp4.getAbsolutePath());
        // The metadata is stored as hash1.json, next to hash1.mp4 and hash1.lrc, in the same songs
        // folder.
        new ObjectMapper().writeValue(new File(songs, "hash1.json"), song);
        AppHost.bindMusicService();
    }

    /**
     * Every player opened by play is kept here so stopServer can tear it down.
     */
    final List<ActivityController<FullScreenPlayerActivity>> players = new ArrayList<>();

    @After
    public void stopServer() throws InterruptedException {
        // A player left running would keep its timer and session going into the next test.
        for (ActivityController<FullScreenPlayerActivity> c : players) c.pause().stop().destroy();
        // Players are torn down before the server stops, so their last calls still reach it.
        server.stop();
        AppHost.endTasks();
    }

    /** Taps the song in the catalog, opens the player screen from its notification and waits for its lyrics. */
    FullScreenPlayerActivity play() throws Exception {
        MusicPlayerActivity catalog = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        ListView list = catalog.findViewById(R.id.list_view);
        // Up to 100 rounds of 100 ms (about 10 s) until the catalog shows its row; the row only
        // appears once the song has been loaded.
        for (int i = 0; i < 100 && list.getCount() == 0; i++) run(100);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // tapNotification returns the player's controller, which is recorded for teardown.
        players.add(AppHost.tapNotification(catalog));
        FullScreenPlayerActivity player = players.get(players.size() - 1).get();
        // Waits up to about 5 s; when neither the file nor the server has lyrics, lyricLines stays
        // null and the loop simply runs out, as the last test relies on.
        for (int i = 0; i < 50 && player.lyricLines == null; i++) run(100);
        return player;
    }

    static void run(long millis) throws InterruptedException {
        // Works in 100 ms steps, rounding up: run(150) does steps at t=0 and t=100 and stops at
        // t=200, so 200 ms pass on both clocks; run(0) does nothing.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static List<String> texts(List<a_2> lines) {
        List<String> texts = new ArrayList<>();
        // Joins each line's a and b_4 fields with one space, giving strings such as "1000 From
        // server" to compare.
        for (a_2 line : lines) texts.add(line.a + " " + line.b_4);
        return texts;
    }

    String serverLyrics() throws Exception {
        // The body is null once the server has no lyrics for the song, as the deletion test
        // asserts.
        return NotServer.createNotServer(context).getLyrics("device-1", "hash1").execute().body();
    }

    /** Waits until the server's lyrics contain the text, or are gone for null. */
    void awaitServer(String text) throws Exception {
        // Gives up silently after 50 tries (about 5 s); the callers assert afterwards, so a
        // timeout shows as a failed assertion rather than a hang.
        for (int i = 0; i < 50; i++) {
            String lyrics = serverLyrics();
            if (text == null ? lyrics == null : lyrics != null && lyrics.contains(text)) return;
            run(100);
        }
    }

    /** The play position the player shows: the last reported one plus the time since. */
    static long position(FullScreenPlayerActivity player) {
        // Extrapolates from the last report: a position of 1200 reported at elapsed time 5000,
        // read at 5300, gives 1500.
        return player.playbackState.getPosition() + SystemClock.elapsedRealtime() - player.playbackState.getLastPositionUpdateTime();
    }

    /** Taps the player's edit button and opens the editor with the intent it starts. */
    static EditLyricsActivity edit(FullScreenPlayerActivity player) {
        player.findViewById(R.id.lyricsEditButton).performClick();
        // The editor is started for a result, so its intent comes from
        // getNextStartedActivityForResult and builds the editor the player asked for.
        Intent intent = shadowOf(player).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditLyricsActivity.class, intent).setup().get();
    }

    /** Presses back in the editor and hands its result to the player. */
    static void back(EditLyricsActivity editor, FullScreenPlayerActivity player) {
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // Delivers the editor's result code and data to the player as if the editor had returned
        // normally.
        shadowOf(player).receiveResult(new Intent(player, EditLyricsActivity.class), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void lyricsComeFromTheFileBesideTheSongElseFromTheServerAndAreShown() throws Exception {
        // The server's lyrics are saved before play while no hash1.lrc exists, so the player must
        // fall back to the server.
        NotServer.createNotServer(context).saveLyrics("device-1", "hash1", "[00:01.00]\nFrom server\n\n").execute();
        FullScreenPlayerActivity player = play();
        // The view's data starts with an empty entry at 0, ahead of the first lyric line.
        assertEquals(List.of("0 ", "1000 From server"), texts(player.lyricsView.getLrcData()));
        assertEquals(View.VISIBLE, player.lyricsView.getVisibility());
        assertEquals(View.VISIBLE, player.lyricsSyncButton.getVisibility());
        // Drawing into a 400×200 bitmap lays out the rows, one per entry.
        player.lyricsView.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(2, player.lyricsView.rows.size());

        // The server still holds its lyrics, so the second play shows that the file beside the
        // song wins.
        Files.writeString(lrc.toPath(), "[00:02.50]\nFrom file\n\nUntimed\n\n");
        player.finish();
        player = play();
        assertEquals(List.of("0 ", "2500 From file", "-1 Untimed"), texts(player.lyricsView.getLrcData()));
    }

    @Test
    public void tappingTheLyricsExpandsThemAroundTheCurrentLineAndTappingAgainShrinksThem() throws Exception {
        Files.writeString(lrc.toPath(), "[00:01.00]\nOne\n\n");
        FullScreenPlayerActivity player = play();
        int collapsed = player.lyricsView.getLayoutParams().height;
        player.lyricsView.performClick();
        run(500);
        // After the 500 ms expansion, the view is five times its collapsed height and scrolls by
        // time.
        assertEquals(collapsed * 5, player.lyricsView.getLayoutParams().height);
        assertTrue(player.lyricsView.timeScroll);
        player.lyricsView.performClick();
        run(500);
        assertEquals(collapsed, player.lyricsView.getLayoutParams().height);
        assertFalse(player.lyricsView.timeScroll);
    }

    @Test
    public void syncStampsTheNextUntimedLineWithThePlayPositionAndPauseSavesIt() throws Exception {
        Files.writeString(lrc.toPath(), "[00:00.10]\nOne\n\nTwo\n\nThree\n\n");
        FullScreenPlayerActivity player = play();
        run(1500);
        // After 1.5 s, the line timed at 0.10 s is current; it is index 1 because of the leading
        // empty entry, so "Two" at index 2 is the next untimed line.
        assertEquals(1, player.lyricsView.getCurrentLine());
        assertTrue(player.lyricsSyncButton.isEnabled());
        long before = position(player);
        player.lyricsSyncButton.performClick();
        long stamped = player.lyricLines.get(2).a;
        // The stamp must lie between the positions read before and after the click; the message
        // prints both on failure.
        assertTrue(before + " " + stamped, before <= stamped && stamped <= position(player));
        assertEquals(2, player.lyricsView.getCurrentLine());

        // Pausing is what saves the stamped lyrics, so the file and server are checked only after
        // it.
        player.playPauseButton.performClick();
        awaitServer("Two");
        // Builds the timecode from the stamp: 1734 ms gives minutes 1734/60000=0, seconds
        // 1734/1000%60=1 and hundredths 1734%1000/10=73, so "[00:01.73]".
        String saved = "[00:00.10]\nOne\n\n" + String.format("[%02d:%02d.%02d]", stamped / 60000, stamped / 1000 % 60, stamped % 1000 / 10) + "\nTwo\n\nThree\n\n";
        assertEquals(saved, Files.readString(lrc.toPath()));
        assertEquals(saved, serverLyrics());
    }

    @Test
    public void syncWhilePausedStampsWhereTheSongStopped() throws Exception {
        Files.writeString(lrc.toPath(), "[00:00.10]\nOne\n\nTwo\n\n");
        FullScreenPlayerActivity player = play();
        run(1500);
        player.playPauseButton.performClick();
        run(1000);
        player.lyricsSyncButton.performClick();
        // While paused, the stamp equals the reported position exactly, with no time added for the
        // interval since the pause.
        assertEquals(player.playbackState.getPosition(), player.lyricLines.get(2).a);
    }

    @Test
    public void editorSearchesPastesShrinksExpandsAndClearsTimecodesAndText() throws Exception {
        Files.writeString(lrc.toPath(), "[00:01.00]\nOne\n\n");
        EditLyricsActivity editor = edit(play());
        assertEquals("[00:01.00]\nOne\n\n", editor.lyricsEditor.getText().toString());
        editor.searchButton.performClick();
        Intent search = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        // The search query is the title, the artist and "lyrics".
        assertEquals("Song Singer lyrics", search.getStringExtra("query"));

        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "[Chorus]\n[1:02.5]Two"));
        // The cursor is moved to the end first, because the paste goes at the selection.
        editor.lyricsEditor.setSelection(editor.lyricsEditor.length());
        editor.pasteButton.performClick();
        // The pasted lines are separated by a blank line, and the paste is set apart from the
        // existing text the same way.
        assertEquals("[00:01.00]\nOne\n\n[Chorus]\n\n[1:02.5]Two", editor.lyricsEditor.getText().toString());
        editor.shrinkButton.performClick();
        // Shrinking removes every blank line.
        assertEquals("[00:01.00]\nOne\n[Chorus]\n[1:02.5]Two", editor.lyricsEditor.getText().toString());
        editor.expandButton.performClick();
        // Expanding puts a blank line between every pair of lines, including after a timecode on
        // its own line.
        assertEquals("[00:01.00]\n\nOne\n\n[Chorus]\n\n[1:02.5]Two", editor.lyricsEditor.getText().toString());
        editor.clearTimecodesButton.performClick();
        // Only timecodes are removed; "[Chorus]" stays because it isn't a time.
        assertEquals("\n\nOne\n\n[Chorus]\n\nTwo", editor.lyricsEditor.getText().toString());

        editor.clearButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click take effect before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", editor.lyricsEditor.getText().toString());
        // Clear is disabled once there is nothing left to clear.
        assertFalse(editor.clearButton.isEnabled());
    }

    @Test
    public void backFromTheEditorShowsAndSavesTheLyricsToFileAndServerAndBlankLyricsDeleteThem() throws Exception {
        FullScreenPlayerActivity player = play();
        // Without a file or server lyrics, lyricLines is still null after play's wait.
        assertNull(player.lyricLines);
        EditLyricsActivity editor = edit(player);
        editor.lyricsEditor.setText("Hello\n\n[00:03.00]\nWorld");
        back(editor, player);
        assertEquals(List.of("0 ", "-1 Hello", "3000 World"), texts(player.lyricsView.getLrcData()));
        awaitServer("World");
        // The saved text gains a trailing blank line after the last line.
        assertEquals("Hello\n\n[00:03.00]\nWorld\n\n", Files.readString(lrc.toPath()));
        assertEquals("Hello\n\n[00:03.00]\nWorld\n\n", serverLyrics());

        editor = edit(player);
        // Whitespace-only text counts as blank, so back deletes both copies and hides the view.
        editor.lyricsEditor.setText("  \n");
        back(editor, player);
        awaitServer(null);
        assertNull(serverLyrics());
        assertFalse(lrc.exists());
        assertEquals(View.INVISIBLE, player.lyricsView.getVisibility());
    }
}
