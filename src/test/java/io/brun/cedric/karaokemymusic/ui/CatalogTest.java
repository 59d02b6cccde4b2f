/*
 * Drives MusicPlayerActivity against a LocalServer, with song records seeded in the files folder,
 * through the catalog's jobs. These are listing, search, the sort menu, rename, delete, the
 * lost-connection message, the empty view and the agreement dialog. song() writes ready records
 * with an empty multi-channel file, so rows appear without any processing. rows() reads
 * "title/artist" from the rows laid out. waitFor and assertRows poll the main looper because the
 * list fills and changes asynchronously.
 */
package io.brun.cedric.karaokemymusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import app.browser.SongStore;
import io.brun.cedric.karaokemymusic.AppHost;
import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;
import server.LocalServer;

/** The catalog screen's jobs, from the launcher activity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    LocalServer server;
    Context ctx = RuntimeEnvironment.getApplication();
    File songs = new File(ctx.getFilesDir(), "songs");

    @Before
    public void start() throws Exception {
        server = new LocalServer(tmp.newFolder(), 0);
        server.start(0);
        AppHost.restart(ctx, "http://localhost:" + server.port() + "/");
        // Lets the activity bind MusicService, as AppStart does before launching.
        AppHost.bindMusicService();
    }

    @After
    public void stop() throws InterruptedException {
        AppHost.endTasks();
        server.stop();
    }

    /** A ready song's record: available, with its multi-channel file. */
    void song(String hash, String title, String artist, String album) throws Exception {
        // The songs folder may not exist yet in a fresh app.
        songs.mkdirs();
        LocalSong s = new LocalSong(null, hash, "device");
        s.setTitle(title);
        s.setArtist(artist);
        s.setAlbum(album);
        s.setAvailable(true);
        File mp4 = new File(songs, hash + ".mp4");
        // An empty file is enough for the record's multi-channel path to exist.
        mp4.createNewFile();
        s.setMultiChannelsFile(mp4.getAbsolutePath());
        SongStore.INSTANCE.serializer.writeValue(new File(songs, hash + ".json"), s);
    }

    MusicPlayerActivity launch() {
        return Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about ten seconds. On timeout it returns quietly, so
        // callers check again.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "title/artist" of each row on screen. */
    static List<String> rows(MusicPlayerActivity a) {
        // Only rows that are laid out are read; the three test songs all fit on screen.
        ListView list = a.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText() + "/"
                    + ((TextView) list.getChildAt(i).findViewById(R.id.description)).getText());
        }
        return rows;
    }

    MusicPlayerActivity launchWithThreeSongs() throws Exception {
        // The three songs differ in every order. By title, ignoring case: alpha, Mid, Zeta. By
        // artist: abe, Bob, Carl, which is Mid, Zeta, alpha. By album: One, Three, Two, which is
        // alpha, Mid, Zeta.
        song("a1", "Zeta", "Bob", "Two");
        song("b2", "alpha", "Carl", "One");
        song("c3", "Mid", "abe", "Three");
        MusicPlayerActivity a = launch();
        waitFor(() -> rows(a).size() == 3);
        return a;
    }

    /**
     * Clicks a button of the latest dialog and runs what it posted.
     */
    static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEverySongWithTitleAndArtist() throws Exception {
        MusicPlayerActivity a = launchWithThreeSongs();
        List<String> rows = rows(a);
        // The on-screen order is not what is checked here, so rows are put in String order, where
        // capitals come first: Mid, Zeta, alpha.
        rows.sort(null);
        assertEquals(Arrays.asList("Mid/abe", "Zeta/Bob", "alpha/Carl"), rows);
        // With rows present, the empty view stays hidden.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.empty).getVisibility());
    }

    /** Launches the screen, lets the agreement's delay pass, and gives the latest dialog. */
    AlertDialog launchAndWaitOneSecond(MusicPlayerActivity[] launched) {
        launched[0] = launch();
        // Advances the main looper clock by one second so the delayed agreement dialog is shown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void agreementClosesOnCancelAndIsNotAskedAgainOnceAccepted() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        MusicPlayerActivity[] a = new MusicPlayerActivity[1];
        AlertDialog first = launchAndWaitOneSecond(a);
        assertEquals(ctx.getString(R.string.eula_title), shadowOf(first).getTitle().toString());
        // Declining finishes the activity and stores no EULA_ preference.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a[0].isFinishing());
        assertFalse(prefs.getAll().keySet().stream().anyMatch(k -> k.startsWith("EULA_")));

        // A new launch asks again with a new dialog; accepting keeps the activity open and stores
        // a true EULA_ flag.
        AlertDialog second = launchAndWaitOneSecond(a);
        assertTrue(second != first && second.isShowing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a[0].isFinishing());
        assertTrue(prefs.getAll().keySet().stream().anyMatch(k -> k.startsWith("EULA_") && prefs.getBoolean(k, false)));

        // Once accepted, a third launch opens no dialog: the latest is still the accepted one, no
        // longer showing.
        assertEquals(second, launchAndWaitOneSecond(a));
        assertFalse(second.isShowing());
    }

    /** Waits (bounded) for the rows to read as given, then checks them. */
    static void assertRows(MusicPlayerActivity a, String... expected) throws InterruptedException {
        waitFor(() -> rows(a).equals(Arrays.asList(expected)));
        assertEquals(Arrays.asList(expected), rows(a));
    }

    @Test
    public void searchFiltersTheListAsTyped() throws Exception {
        MusicPlayerActivity a = launchWithThreeSongs();
        EditText search = a.findViewById(R.id.searchText);
        // The letter m appears only in Mid. CA matches Carl's artist whatever the case. Clearing
        // the text brings all three back.
        search.setText("m");
        assertRows(a, "Mid/abe");
        search.setText("CA");
        assertRows(a, "alpha/Carl");
        search.setText("");
        waitFor(() -> rows(a).size() == 3);
        assertEquals(3, rows(a).size());
    }

    @Test
    public void menuSortsByTitleArtistAndAlbum() throws Exception {
        MusicPlayerActivity a = launchWithThreeSongs();
        shadowOf(a).clickMenuItem(R.id.action_sort_by_title);
        assertRows(a, "alpha/Carl", "Mid/abe", "Zeta/Bob");
        shadowOf(a).clickMenuItem(R.id.action_sort_by_artist);
        assertRows(a, "Mid/abe", "Zeta/Bob", "alpha/Carl");
        shadowOf(a).clickMenuItem(R.id.action_sort_by_album);
        assertRows(a, "alpha/Carl", "Mid/abe", "Zeta/Bob");
    }

    @Test
    public void renameFromTheSongMenuSavesTheRecordAndTheRow() throws Exception {
        MusicPlayerActivity a = launchWithThreeSongs();
        ListView list = a.findViewById(R.id.list_view);
        // The row index is looked up from its text rather than assumed.
        int row = rows(a).indexOf("Zeta/Bob");
        list.getChildAt(row).findViewById(R.id.itemPopup).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called with the rename item directly, as a click on that item
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.rename_song));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_song_title)).setText("Yankee");
        ((EditText) dialog.findViewById(R.id.edit_song_author)).setText("Dan");
        // Confirming saves the new title and artist into record a1, the song that row showed.
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows(a).contains("Yankee/Dan"));
        assertTrue(rows(a).contains("Yankee/Dan"));
        assertFalse(rows(a).contains("Zeta/Bob"));
        LocalSong saved = SongStore.INSTANCE.loadSong(ctx.getFilesDir(), "a1");
        assertEquals("Yankee", saved.getTitle());
        assertEquals("Dan", saved.getArtist());
    }

    @Test
    public void theSongMenuOfARowActsOnTheSongTheRowShowsAfterSorting() throws Exception {
        MusicPlayerActivity a = launchWithThreeSongs();
        ListView list = a.findViewById(R.id.list_view);
        // Sorting rebinds the rows to other songs; two orders move at least one song to another row.
        for (int sort : new int[] {R.id.action_sort_by_title, R.id.action_sort_by_artist}) {
            shadowOf(a).clickMenuItem(sort);
            shadowOf(Looper.getMainLooper()).idle();
            for (int row = 0; row < 3; row++) {
                list.getChildAt(row).findViewById(R.id.itemPopup).performClick();
                PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.rename_song));
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                // Each rename dialog opens filled with the title and artist of the row clicked,
                // showing that the popup acts on the song now bound to that row.
                assertEquals(rows(a).get(row), ((EditText) dialog.findViewById(R.id.edit_song_title)).getText() + "/"
                        + ((EditText) dialog.findViewById(R.id.edit_song_author)).getText());
                // Dismissed so the next row's dialog is the latest one.
                dialog.dismiss();
            }
        }
    }

    @Test
    public void aLostConnectionIsShownAboveTheLoadedList() throws Exception {
        MusicPlayerActivity a = launchWithThreeSongs();
        TextView title = a.findViewById(R.id.error_message);
        ConnectivityManager connectivity = ctx.getSystemService(ConnectivityManager.class);
        // One broadcast is sent while the default network is active, then another after the active
        // network is cleared; only then is the message checked.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(title.isShown());
        assertEquals(ctx.getString(R.string.error_no_connection), title.getText().toString());
    }

    @Test
    public void deleteFromTheContextMenuRemovesRowRecordAndFiles() throws Exception {
        MusicPlayerActivity a = launchWithThreeSongs();
        ListView list = a.findViewById(R.id.list_view);
        // Long click on the row showing Mid, the song of record c3.
        assertTrue(list.getChildAt(rows(a).indexOf("Mid/abe")).performLongClick());
        // The context menu's third item: delete.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Accepts the confirmation; the wait then covers both the row and the record file.
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows(a).size() == 2 && !new File(songs, "c3.json").exists());
        assertFalse(rows(a).contains("Mid/abe"));
        List<String> left = Arrays.asList(songs.list());
        left.sort(null);
        // Only the other songs' records and multi-channel files are left, so c3's mp4 went with
        // its record.
        assertEquals(Arrays.asList("a1.json", "a1.mp4", "b2.json", "b2.mp4"), left);
    }

    @Test
    public void emptyCatalogShowsTheEmptyView() throws Exception {
        MusicPlayerActivity a = launch();
        View empty = a.findViewById(R.id.empty);
        // With no records, the list's empty view becomes visible.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(empty.isShown());
        // The view shown is the one set as the ListView's empty view.
        assertEquals(empty, ((ListView) a.findViewById(R.id.list_view)).getEmptyView());
    }
}
