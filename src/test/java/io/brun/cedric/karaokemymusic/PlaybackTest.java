/*
 * Runs the app's playback end to end under Robolectric. Before each test, a LocalServer starts and
 * the app is restarted against it. Two local songs are written with their JSON, MusicService is
 * bound and the catalog is built, then the setup waits for sign-in and both rows. Tests drive
 * playback by tapping rows, sending focus and noisy-audio events, or pressing controls on a player
 * screen opened from the notification. They read back the session's state and extras, the
 * notification, and the service's player and processors. Player screens are collected so that
 * teardown closes them before the server stops and AppHost.endTasks clears leftover work.
 */
package io.brun.cedric.karaokemymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import app.audio.RendererSet;
import app.audio.VolumeAudioProcessor;
import app.browser.SessionManager;


import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.lukelorusso.verticalseekbar.VerticalSeekBar;

import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;
import io.brun.cedric.karaokemymusic.ui.FullScreenPlayerActivity;
import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.tracks.MP3TrackImpl;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.LocalServer;

/** Tapping a song on the catalog plays it through MusicService; the player screen drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PlaybackTest {
    /**
     * Each test gets a fresh folder for the server, deleted after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();
    final AudioManager audio = app.getSystemService(AudioManager.class);
    LocalServer server;
    MusicService service;
    ActivityController<MusicPlayerActivity> catalog;
    final List<ActivityController<FullScreenPlayerActivity>> players = new ArrayList<>();

    /** Two ready songs, each a five-track .mp4 muxed from 01.mp3 repeated to about ten seconds. */
    @Before
    public void startApp() throws Exception {
        server = new LocalServer(tmp.newFolder(), 0);
        server.start(0);
        // The port is read back after start, and restart runs before the catalog is built, so the
        // first sign-in targets this server.
        AppHost.restart(app, "http://localhost:" + server.port() + "/");
        File songs = new File(app.getFilesDir(), "songs");
        songs.mkdirs();
        for (String title : new String[] {"Alpha", "Beta"}) {
            File mp4 = new File(songs, title + ".mp4");
            muxSong(mp4);
            // Each song is saved as JSON next to its .mp4, marked available and pointing at the
            // file by absolute path.
            LocalSong song = new LocalSong(null, title, "device-1");
            song.setTitle(title);
            song.setAvailable(true);
            song.setMultiChannelsFile(mp4.getAbsolutePath());
            new ObjectMapper().writeValue(new File(songs, title + ".json"), song);
        }
        service = AppHost.bindMusicService();
        catalog = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
        // Polls up to 200 times at 50 ms, about ten seconds, until the session is signed in and
        // both songs have rows. Running out of tries just ends the loop.
        for (int i = 0; i < 200 && !(SessionManager.getInstance(app).signedIn.d() && list().getChildCount() == 2); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @After
    public void stop() throws InterruptedException {
        // A player screen left running would go on ticking into the next test.
        for (ActivityController<FullScreenPlayerActivity> c : players) c.pause().stop().destroy();
        // Player screens are closed first, then the server, then leftover tasks are ended.
        server.stop();
        AppHost.endTasks();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ListView list() {
        return catalog.get().findViewById(R.id.list_view);
    }

    /** Taps the catalog row, as the user does. */
    void tap(int row) {
        // Uses the row's laid-out child, so the row must be on screen; position and id are both
        // the row index.
        list().performItemClick(list().getChildAt(row), row, row);
        idle();
    }

    PlaybackStateCompat state() {
        return MediaControllerCompat.getMediaController(catalog.get()).getPlaybackState();
    }

    String title() {
        return MediaControllerCompat.getMediaController(catalog.get()).getMetadata().getDescription().getTitle().toString();
    }

    /** The title of the song the notification shows, or null without one. */
    String notified() {
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(MusicService.NOTIFICATION_ID);
        // Also checks that the shown notification is the one the service put in the foreground.
        // Once it stops, both are null and still equal.
        assertEquals(shown, shadowOf(service).getLastForegroundNotification());
        return shown != null ? shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString() : null;
    }

    boolean playing() {
        // Playing needs both the player's play-when-ready flag and STATE_PLAYING in the session;
        // either alone is not enough.
        return service.audioPlayer.player.getPlayWhenReady() && state().getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    /** Writes a five-track .mp4 of 01.mp3 repeated to about ten seconds, as the server sends. */
    public static void muxSong(File mp4) throws Exception {
        File mp3 = new File(mp4.getPath() + ".mp3");
        // 01.mp3 is read from the test classpath.
        byte[] frames = PlaybackTest.class.getResourceAsStream("/01.mp3").readAllBytes();
        try (FileOutputStream out = new FileOutputStream(mp3)) {
            // The bytes are written ten times in a row, and MP3 frames stand alone, so the result
            // reads as one longer stream.
            for (int i = 0; i < 10; i++) out.write(frames);
        }
        Movie movie = new Movie();
        // The same MP3 is added five times, giving five audio tracks of equal length in one file.
        for (int i = 0; i < 5; i++) movie.addTrack(new MP3TrackImpl(new FileDataSourceImpl(mp3)));
        try (FileOutputStream out = new FileOutputStream(mp4)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        // The temporary .mp3 is deleted only after the .mp4 has been written from it.
        mp3.delete();
    }

    @Test
    public void tappingASongPlaysItsFiveTracks() {
        tap(0);
        assertTrue(playing());
        assertEquals("Alpha", title());
        assertEquals("Alpha", notified());
        // duration is in milliseconds and integer division drops the rest, so anything from 10000
        // to 10999 passes: 10450 gives 10.
        assertEquals(10, state().getExtras().getLong("duration") / 1000);
        // Each of the five renderers plays one track of the file.
        RendererSet set = service.audioPlayer.rendererSet;
        for (BaseRenderer renderer : new BaseRenderer[] {set.audioRenderer, set.secondaryAudioRenderer, set.tertiaryAudioRenderer, set.quaternaryAudioRenderer, set.quinaryAudioRenderer}) {
            assertEquals(BaseRenderer.STATE_STARTED, renderer.getState());
        }
    }

    @Test
    public void theEndOfASongPlaysTheNextAndTheLastStops() {
        tap(0);
        // 10.5 s of looper time runs past the first song's end, so Beta starts. Another 10.5 s
        // ends Beta, and since it is last, nothing follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertEquals("Beta", title());
        assertTrue(playing());
        assertEquals("Beta", notified());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        // After the last song the player field is null, the session is stopped, and the service
        // leaves the foreground with its notification removed.
        assertNull(service.audioPlayer.player);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state().getState());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(MusicService.NOTIFICATION_ID));
    }

    @Test
    public void noisyAudioPausesThroughTheServiceCommand() {
        tap(0);
        // Cleared so that only the command sent because of the broadcast is read below.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.ACTION_CMD, command.getAction());
        // Robolectric records started services without running them, so the command is handed to
        // the service by hand.
        service.onStartCommand(command, 0, 1);
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state().getState());
        assertEquals("Alpha", notified());
        // Paused, the receiver is gone: nothing more is sent.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void audioFocusStartsDucksPausesAndResumesPlayback() {
        // Focus is refused at first, so the tapped song loads but does not play until a GAIN
        // arrives.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        tap(0);
        assertFalse(service.audioPlayer.player.getPlayWhenReady());
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertTrue(playing());
        // Ducking keeps playing at 0.2 on the first renderer's sink; a transient loss pauses, and
        // the next GAIN resumes at full volume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(playing());
        assertEquals(0.2f, service.audioPlayer.rendererSet.audioRenderer.audioSink.volume, 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state().getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertTrue(playing());
        assertEquals(1f, service.audioPlayer.rendererSet.audioRenderer.audioSink.volume, 0f);
        // After a permanent LOSS, a later GAIN does not resume playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state().getState());
    }

    @Test
    public void aTrackScalesEachSixteenBitSampleByItsVolume() throws Exception {
        tap(0);
        // The processor the app set up for the first track, fed as the audio sink feeds it.
        VolumeAudioProcessor processor = service.trackProcessor(1);
        // A track's volume is 75 percent right after the tap.
        assertEquals(75, processor.volumePercent);
        // 44100 Hz, two channels and 16-bit PCM encoding, the format the assertions below rely on.
        processor.configure(new AudioProcessor.AudioFormat(44100, 2, 2));
        // Three 16-bit samples take 6 bytes in native order; flip makes them readable from the
        // start.
        ByteBuffer pcm = ByteBuffer.allocateDirect(6).order(ByteOrder.nativeOrder());
        pcm.putShort((short) 20000).putShort((short) -20000).putShort((short) 3).flip();
        processor.queueInput(pcm);
        ShortBuffer out = processor.getOutput().asShortBuffer();
        assertEquals(3, out.remaining());
        // At 75 percent, 20000 gives 15000, -20000 gives -15000, and 3 gives 2.25, which comes out
        // as 2.
        assertEquals(15000, out.get(0));
        assertEquals(-15000, out.get(1));
        assertEquals(2, out.get(2));
    }

    /** Opens the player screen the way the user does: a tap on the playing song's notification. */
    FullScreenPlayerActivity openPlayer() throws Exception {
        tap(0);
        players.add(AppHost.tapNotification(catalog.get()));
        FullScreenPlayerActivity player = players.get(players.size() - 1).get();
        idle();
        return player;
    }

    /** The finger leaves the slider at the given fraction of its height from the bottom. */
    static void release(VerticalSeekBar slider, float level) {
        // Only ACTION_UP is sent, with y measured from the top, so level 0.2 on a 100 px slider
        // gives y = 80.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, slider.getHeight() * (1 - level), 0));
    }

    @Test
    public void thePlayerScreenControlsPlayback() throws Exception {
        FullScreenPlayerActivity player = openPlayer();
        assertEquals("Alpha", player.line1.getText().toString());
        // The ten-second duration shows as minutes and seconds.
        assertEquals("00:10", player.endText.getText().toString());
        player.playPauseButton.performClick();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state().getState());
        player.playPauseButton.performClick();
        idle();
        assertTrue(playing());
        player.nextButton.performClick();
        idle();
        assertEquals("Beta", player.line1.getText().toString());
        // 0 is View.VISIBLE: on Beta the previous button shows.
        assertEquals(0, player.prevButton.getVisibility());
        player.prevButton.performClick();
        idle();
        assertEquals("Alpha", player.line1.getText().toString());
        SeekBar.OnSeekBarChangeListener seek = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(player.seekBar);
        // The seek goes through the listener's start and stop callbacks, as in a drag; 6000 ms
        // shows as 00:06.
        player.seekBar.setProgress(6000);
        seek.onStopTrackingTouch(player.seekBar);
        idle();
        assertEquals(6000, state().getPosition());
        assertEquals("00:06", player.startText.getText().toString());

        VerticalSeekBar[] sliders = {player.volumeSeekBar1, player.volumeSeekBar2, player.volumeSeekBar3, player.volumeSeekBar4, player.volumeSeekBar5};
        ImageButton[] switches = {player.track1Button, player.track2Button, player.track3Button, player.track4Button, player.track5Button};
        for (int track = 1; track <= 5; track++) {
            // Each slider is dropped to 20 percent and then its switch is turned off. The
            // processor keeps the 20 but is disabled, and the session extra trackN is false.
            release(sliders[track - 1], 0.2f);
            switches[track - 1].performClick();
            idle();
            assertEquals(20, service.trackProcessor(track).volumePercent);
            assertFalse(service.trackProcessor(track).enabled);
            assertFalse(state().getExtras().getBoolean("track" + track));
        }
        // One step up each: tempo goes from 100 to 105 and pitch from 0 to 0.5, and the player's
        // speed becomes 1.05.
        player.findViewById(R.id.buttonIncTempo).performClick();
        player.findViewById(R.id.buttonIncPitch).performClick();
        idle();
        assertEquals("105\ufe6a", player.textTempo.getText().toString());
        assertEquals("0.5", player.textPitch.getText().toString());
        assertEquals(1.05f, service.audioPlayer.player.player.playbackInfo.playbackParameters.speed, 1e-6f);
        assertEquals(1.059463f, service.audioPlayer.player.player.playbackInfo.playbackParameters.pitch, 1e-6f);
        // Down once for tempo and twice for pitch gives 100 and -0.5.
        player.findViewById(R.id.buttonDecTempo).performClick();
        player.findViewById(R.id.buttonDecPitch).performClick();
        player.findViewById(R.id.buttonDecPitch).performClick();
        idle();
        assertEquals("100\ufe6a", player.textTempo.getText().toString());
        assertEquals("-0.5", player.textPitch.getText().toString());
        assertEquals(0.940537f, state().getExtras().getFloat("pitch"), 1e-6f);
    }

    @Test
    public void aTrackSilencedOnItsSliderComesBackAt75WhenSwitchedOn() throws Exception {
        FullScreenPlayerActivity player = openPlayer();
        // Releasing at the very bottom sets volume 0; the two clicks then switch the track off and
        // on again.
        release(player.volumeSeekBar2, 0f);
        player.track2Button.performClick();
        player.track2Button.performClick();
        idle();
        assertTrue(state().getExtras().getBoolean("track2"));
        assertEquals(75, state().getExtras().getInt("volume_track2"));
    }

    @Test
    public void aPausedSongKeepsItsPositionWhenThePlayerScreenComesBack() throws Exception {
        FullScreenPlayerActivity player = openPlayer();
        player.playPauseButton.performClick();
        idle();
        long paused = state().getPosition();
        // The screen is paused and stopped, 5 s of looper time pass, and it is brought back; it
        // must still show the paused position.
        players.get(0).pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        players.get(0).start().resume();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state().getState());
        assertEquals(paused, player.seekBar.getProgress());
    }

    @Test
    public void playerButtonsTappedBeforeTheScreenReachesTheSessionDoNothing() throws Exception {
        tap(0);
        ActivityController<FullScreenPlayerActivity> screen =
                Robolectric.buildActivity(FullScreenPlayerActivity.class, AppHost.notificationTap(catalog.get()));
        players.add(screen);
        FullScreenPlayerActivity player = screen.create().start().get();
        // Created and started but not resumed, the screen has no media controller yet, so the
        // three presses must be ignored without throwing.
        assertNull(MediaControllerCompat.getMediaController(player));
        player.playPauseButton.performClick();
        player.nextButton.performClick();
        player.prevButton.performClick();
        // Finishing the lifecycle connects the screen, and the song still playing shows that the
        // early presses had no effect.
        screen.postCreate(null).resume().visible();
        idle();
        assertEquals("Alpha", player.line1.getText().toString());
        assertTrue(playing());
    }
}
