/*
 * Robolectric tests, built on StartedAppTest's server and service, of the one-time tutorials on
 * the catalog, player and lyrics editor. They also cover how the media session's activity routes
 * by device kind, and the TV launcher grid and player. A tutorial step is found as a direct child
 * of the window's decor view, and steps() reads each step's title and then touches it to close it,
 * so the next step can appear. Which catalog steps appear depends on the number of songs and on
 * the steps already closed in an earlier start. Activities are finished or destroyed at the end of
 * a test so their work does not run on into the next step.
 */
package io.brun.cedric.karaokemymusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.brun.cedric.karaokemymusic.R.string.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.browser.SessionManager;
import io.brun.cedric.karaokemymusic.AppHost;
import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.ui.tv.TvPlaybackActivity;
import io.brun.cedric.karaokemymusic.ui.tv.TvVerticalGridActivity;

/** One-time tutorials on the catalog, player and editor; now-playing routing; the TV grid and player. */
@RunWith(RobolectricTestRunner.class)
public class TutorialAndTvTest extends StartedAppTest {

    /** Titles of the steps shown, each closed by a touch (at most max). */
    static List<String> steps(Activity a, int max) {
        List<String> titles = new ArrayList<>();
        // Stops at max titles or when no step is attached. For example, max 2 leaves a third step
        // open on screen, which the next start then resumes after. The title is the step's first
        // child, an ACTION_UP at (1,1) closes the step, and the idle lets the next step attach
        // before the next lookup.
        for (ViewGroup step; titles.size() < max && (step = step(a)) != null; ) {
            titles.add(((TextView) step.getChildAt(0)).getText().toString());
            step.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        return titles;
    }

    static ViewGroup step(Activity a) {
        // Only direct children of the decor view are scanned; the first of class g.a.a.b_2 is
        // returned, or null when none is attached.
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof g.a.a.b_2) return (ViewGroup) decor.getChildAt(i);
        return null;
    }

    List<String> texts(Object... ids) {
        List<String> texts = new ArrayList<>();
        // Integer ids are resolved as string resources and anything else is cast to String, so an
        // already formatted string such as tutorial_possible_additions with 3 and 3 passes through
        // unchanged.
        for (Object id : ids) texts.add(id instanceof Integer ? ctx.getString((Integer) id) : (String) id);
        return texts;
    }

    List<String> catalogSteps(int rows, int max) throws Exception {
        MusicPlayerActivity a = launch(rows);
        // With ten or more rows it also waits until the session no longer reports
        // catalogWithinLimit, because the full-catalog steps follow from it; smaller catalogs skip
        // that wait.
        waitFor(() -> rows < 10 || !SessionManager.getInstance(ctx).catalogWithinLimit.d());
        // Advancing the main looper's clock by two seconds runs work posted with a delay up to
        // that long before the steps are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<String> steps = steps(a, max);
        // Finishing the activity ends this start, so a following call builds a fresh catalog
        // screen.
        a.finish();
        return steps;
    }

    @Test
    public void catalogStepsAreShownOncePerKeyAcrossStarts() throws Exception {
        song("c4");
        // With one song and max 2, only the welcome and catalog steps are read and closed.
        assertEquals(texts(tutorial_catalog_welcome, tutorial_catalog_catalog), catalogSteps(1, 2));
        // The third step was up at the close: the next start goes on after it.
        assertEquals(texts(tutorial_catalog_longpress_to_edit, tutorial_catalog_search,
                ctx.getString(tutorial_possible_additions, 3, 3), tutorial_catalog_addsong,
                tutorial_catalog_addsong_delay, tutorial_catalog_hamburger), catalogSteps(1, 99));
    }

    @Test
    public void anEmptyCatalogPointsAtTheEmptyView() throws Exception {
        // With no songs, the empty-view step replaces the tap-to-play, long-press, search and
        // possible-additions steps.
        assertEquals(texts(tutorial_catalog_welcome, tutorial_catalog_catalog, tutorial_catalog_empty,
                tutorial_catalog_addsong, tutorial_catalog_addsong_delay, tutorial_catalog_hamburger),
                catalogSteps(0, 99));
    }

    @Test
    public void aFullCatalogTellsSoAndLeavesOutAdding() throws Exception {
        // Ten songs: the limit when unpaid.
        for (int i = 0; i < 10; i++) song("f" + i);
        // Compared with the empty case, ten songs bring the nospaceleft step and drop both
        // add-song steps.
        assertEquals(texts(tutorial_catalog_welcome, tutorial_catalog_catalog, tutorial_catalog_tap_to_play,
                tutorial_catalog_longpress_to_edit, tutorial_catalog_search, tutorial_catalog_nospaceleft,
                ctx.getString(tutorial_possible_additions, 3, 3), tutorial_catalog_hamburger), catalogSteps(10, 99));
    }

    @Test
    public void playerAndEditorShowTheirSteps() throws Exception {
        song("p1");
        MusicPlayerActivity catalog = launch(1);
        ListView list = catalog.findViewById(R.id.list_view);
        // Clicking the first row starts playback, and tapNotification opens the full-screen
        // player's controller as tapping the notification would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ActivityController<FullScreenPlayerActivity> screen = AppHost.tapNotification(catalog);
        FullScreenPlayerActivity player = screen.get();
        // The steps are read only once the first one has attached, which assertSoon waits for.
        assertSoon(() -> step(player) != null);
        assertEquals(texts(tutorial_player_welcome, tutorial_player_track1, tutorial_player_track2,
                tutorial_player_track3, tutorial_player_track4, tutorial_player_track5,
                tutorial_player_tempo, tutorial_player_pitch, tutorial_player_lyricsedit),
                steps(player, 99));

        player.findViewById(R.id.lyricsEditButton).performClick();
        // The same intent starts two editors. Without lyrics it yields the steps for an empty
        // editor; with one timecoded line in LYRICS_CONTENT it yields the stretch, reduce and
        // clear steps instead.
        Intent edit = shadowOf(player).getNextStartedActivity();
        assertEquals(texts(tutorial_editor_welcome, tutorial_editor_emptylines, search_lyrics_web,
                paste_lyrics_button, tutorial_editor_timecodes),
                steps(Robolectric.buildActivity(EditLyricsActivity.class, edit).setup().get(), 99));
        edit.putExtra("LYRICS_CONTENT", "[00:01.00]la");
        assertEquals(texts(stretch_lyrics_lines, reduce_lyrics_lines, clear_lyrics_button,
                clear_lyrics_timecodes_button), steps(Robolectric.buildActivity(EditLyricsActivity.class, edit).setup().get(), 99));
        screen.pause().stop().destroy(); // else its timer runs on
    }

    static void assertOpens(Class<?> expected, Activity a) {
        // Compares only the class name of the next activity that a started.
        assertEquals(expected.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sends the session's activity, as a system's now-playing entry does, and opens the screen it starts. */
    Activity nowPlaying() throws Exception {
        // The sent intent is read from the application's shadow and must target
        // NowPlayingActivity, which is then built with it.
        new MediaControllerCompat(ctx, service.session.getSessionToken()).getSessionActivity().send();
        Intent sent = shadowOf((Application) ctx).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(NowPlayingActivity.class, sent).setup().get();
    }

    @Test
    public void theSessionsActivityOpensThePlayerOfTheDevicesKindAndCloses() throws Exception {
        // The same route opens MusicPlayerActivity in the default mode and TvPlaybackActivity once
        // the UI mode is television, and the screen finishes itself either way.
        Activity phone = nowPlaying();
        assertOpens(MusicPlayerActivity.class, phone);
        assertTrue(phone.isFinishing());
        shadowOf((UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        Activity tv = nowPlaying();
        assertOpens(TvPlaybackActivity.class, tv);
        assertTrue(tv.isFinishing());
    }

    @Test
    @Config(qualifiers = "television")
    public void theTvStartsOnTheGridWhoseSongTheTvPlayerShowsPausesAndResumes() throws Exception {
        song("t1");
        song("t2");
        // Resolving a leanback launcher intent for this package proves the manifest makes the
        // vertical grid the TV entry point.
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(ctx.getPackageName());
        ResolveInfo launcher = ctx.getPackageManager().resolveActivity(start, 0);
        assertEquals(TvVerticalGridActivity.class.getName(), launcher.activityInfo.name);
        TvVerticalGridActivity tv = Robolectric.buildActivity(TvVerticalGridActivity.class, start.setClassName(ctx, launcher.activityInfo.name)).setup().get();
        GridView grid = (GridView) tv.getSupportFragmentManager().findFragmentById(R.id.vertical_grid_fragment).getView();
        // Two songs give two grid children, both titled "Song", so position 1 is the one checked
        // and clicked.
        assertSoon(() -> grid.getChildCount() == 2);
        assertEquals("Song", ((TextView) grid.getChildAt(1)).getText().toString());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(tv);
        assertSoon(() -> controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
        String clicked = ((MediaItem) grid.getItemAtPosition(1)).getMediaId();
        assertEquals(clicked.substring(clicked.indexOf('\u00AA') + 1), controller.getMetadata().getDescription().getMediaId());

        // The grid click also starts TvPlaybackActivity. Its play/pause button toggles the session
        // between paused and playing, and the player is destroyed at the end so it does not
        // outlive the test.
        Intent playerStart = shadowOf(tv).getNextStartedActivity();
        assertEquals(TvPlaybackActivity.class.getName(), playerStart.getComponent().getClassName());
        ActivityController<TvPlaybackActivity> screen = Robolectric.buildActivity(TvPlaybackActivity.class, playerStart).setup();
        TvPlaybackActivity player = screen.get();
        assertSoon(() -> "Song".contentEquals(player.titleView.getText()));
        player.playPauseButton.performClick();
        assertSoon(() -> controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED);
        player.playPauseButton.performClick();
        assertSoon(() -> controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
        screen.pause().stop().destroy();
    }
}
