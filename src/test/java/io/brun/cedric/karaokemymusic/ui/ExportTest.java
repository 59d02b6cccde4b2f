/*
 * Drives the song row's export menu item through Robolectric, from the menu click to the chooser
 * intent. start stores the device id "dev-5", optionally records the export_tracks purchase on the
 * local server, then calls song("5ea") and launch(1). export opens the first row's popup and fires
 * its export item, tickAndOk answers the track picker, and shared waits for the row status to hide
 * before pulling the chooser's inner intent. The tests check the shared stream URIs, the bytes
 * written under the cache's exports folder, and the server's per-device export record. Failures
 * are provoked by replacing real paths with symbolic links that lead nowhere.
 */
package io.brun.cedric.karaokemymusic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static io.brun.cedric.karaokemymusic.R.string.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.tracks.MP3TrackImpl;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.edward.NotServer;

/** Export of chosen tracks from the song row's menu: share, low space, shop prompt. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest extends StartedAppTest {
    /**
     * Alias for the dialog's positive button, passed to click.
     */
    static final int OK = AlertDialog.BUTTON_POSITIVE;

    /** The catalog with the song "5ea", export bought or not. */
    MusicPlayerActivity start(boolean purchased) throws Exception {
        // The guid must be stored before the purchase and the launch, so that the purchase, the
        // app and serverExports' "/devices/dev-5/exports" path all use the same device id.
        ctx.getSharedPreferences("core", Context.MODE_PRIVATE).edit().putString("guid", "dev-5").commit();
        // Asserting success here makes a failed purchase fail the test at once, instead of later
        // as an unexpected shop prompt.
        if (purchased) assertTrue(NotServer.createNotServer(ctx).purchaseProduct("dev-5", "export_tracks", "token", "order")
                .execute().isSuccessful());
        song("5ea");
        return launch(1);
    }

    /** Picks "export" in the first row's menu; true when taken. */
    static boolean export(MusicPlayerActivity a) {
        ((ListView) a.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.itemPopup).performClick();
        // getLatestPopupMenu returns the popup shown by the click above, so the click must come
        // first.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the export_tracks item; its boolean return is
        // what the tests read as "taken".
        return shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.export_tracks));
    }

    /** Ticks (or unticks) the track dialog's rows, then presses OK. */
    static void tickAndOk(int... rows) {
        // Each click toggles one row, so a row listed twice ends unticked; with no rows, only OK
        // is pressed.
        for (int row : rows) dialog().getListView().performItemClick(null, row, row);
        click(OK);
    }

    /** Once the export ended (row status hidden), the share started, or null. */
    static Intent shared(MusicPlayerActivity a) throws InterruptedException {
        // The view is looked up once, and the lambda below keeps polling that same view.
        View status = ((ListView) a.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.songProgressText);
        waitFor(() -> status.getVisibility() != View.VISIBLE);
        // Drains every started activity and returns the intent wrapped by the first
        // ACTION_CHOOSER; the intents skipped here are consumed and no longer seen by later
        // getNextStartedActivity calls.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) return i.getParcelableExtra(Intent.EXTRA_INTENT);
        return null;
    }

    void assertTitle(int id) {
        assertEquals(ctx.getString(id), shadowOf(dialog()).getTitle().toString());
    }

    /**
     * Expected content URIs in argument order; for example, uris(4, 0) gives the track_4 URI
     * before the track_0 URI, the order EXTRA_STREAM must have.
     */
    static List<Uri> uris(int... tracks) {
        List<Uri> uris = new ArrayList<>();
        for (int t : tracks) uris.add(Uri.parse("content://io.example.fileprovider/exports/5ea_track_" + t + ".mp3"));
        return uris;
    }

    /**
     * Returns the JSON node at devices/dev-5/exports of the server's state.json as text, such as
     * ["5ea"] after one reported export.
     */
    String serverExports() throws Exception {
        return new ObjectMapper().readTree(new File(serverData, "state.json")).at("/devices/dev-5/exports").toString();
    }

    @Test
    public void tickedTracksAreExtractedSharedInTickOrderAndReported() throws Exception {
        MusicPlayerActivity a = start(true);
        assertTrue(export(a));
        assertTitle(export_select);
        // Ticked 2, 4, 0, then 2 unticked: tracks 4 and 0 remain, in that order.
        tickAndOk(2, 4, 0, 2);
        Intent send = shared(a);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(uris(4, 0), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Track 4 is named by track5 and track 0 by track1, so the subject lists the names in tick
        // order.
        String names = ctx.getString(track5) + ", " + ctx.getString(track1);
        assertEquals(ctx.getString(export_share_subject, names, "Song"), send.getStringExtra(Intent.EXTRA_SUBJECT));
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        // The expected bytes are the concatenated MP3 samples of mp3(), without any container;
        // each exported file must match them exactly.
        for (Sample s : new MP3TrackImpl(new FileDataSourceImpl(mp3())).getSamples()) s.writeTo(Channels.newChannel(samples));
        for (int track : new int[]{4, 0})
            assertArrayEquals(samples.toByteArray(), Files.readAllBytes(new File(ctx.getCacheDir(), "exports/5ea_track_" + track + ".mp3").toPath()));
        // One entry for the song, although two tracks were exported.
        assertEquals("[\"5ea\"]", serverExports());
    }

    @Test
    public void lowSpaceAsksFirstAndYesExportsTheSameTracks() throws Exception {
        MusicPlayerActivity a = start(true);
        export(a);
        // No usable space: the cache folder is a link to nowhere.
        Path cache = ctx.getCacheDir().toPath();
        // The cache folder is swapped for a dangling link before OK, so the space check runs
        // against it.
        Files.delete(cache);
        Files.createSymbolicLink(cache, cache.resolveSibling("gone"));
        tickAndOk(3);
        assertTitle(export_lowspace);
        // A real cache folder is restored before confirming, so the export started by OK can write
        // its file.
        Files.delete(cache);
        Files.createDirectory(cache);
        click(OK);
        // The confirmation exports the same track 3 that was ticked before the prompt.
        assertEquals(uris(3), shared(a).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutThePurchaseTheShopIsOffered() throws Exception {
        MusicPlayerActivity a = start(false);
        assertTrue(export(a));
        // Without the purchase, the feature_activation dialog opens instead of the track picker.
        assertTitle(feature_activation);
        click(OK);
        assertEquals(ShopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWriteErrorIsShownThenWhatWasWrittenIsShared() throws Exception {
        MusicPlayerActivity a = start(true);
        // Track 0's file cannot be written: it links into a missing folder.
        Path exports = Files.createDirectories(ctx.getCacheDir().toPath().resolve("exports"));
        // Only track 0's target is a dangling link, so writing track 0 fails while track 1 is
        // written normally.
        Files.createSymbolicLink(exports.resolve("5ea_track_0.mp3"), exports.resolve("gone/x"));
        export(a);
        tickAndOk(1, 0);
        // Nothing is shared while the error dialog is showing.
        assertNull(shared(a));
        assertTitle(export_error);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("5ea_track_0.mp3"));
        // The export is still reported to the server despite the failed file.
        assertEquals("[\"5ea\"]", serverExports());
        click(OK);
        // Confirming the error shares only the file that was written.
        assertEquals(uris(1), shared(a).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void nothingOfferedWithoutTheFileNorSharedWithoutATrack() throws Exception {
        MusicPlayerActivity a = start(true);
        // With the song's mp4 moved away, the export item must open nothing.
        File mp4 = new File(songs, "5ea.mp4"), away = new File(songs, "away");
        AlertDialog before = dialog();
        // Because of the && chain, the file is renamed back only when export returned true;
        // otherwise it stays moved and the assertion fails.
        assertTrue(mp4.renameTo(away) && export(a) && away.renameTo(mp4));
        // The same dialog as before means no new dialog was shown.
        assertSame(before, dialog());
        export(a);
        tickAndOk();
        // Pressing OK with no track ticked starts no chooser.
        assertNull(shared(a));
    }
}
