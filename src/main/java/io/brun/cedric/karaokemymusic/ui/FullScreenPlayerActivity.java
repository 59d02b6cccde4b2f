/*
 * Drives the full-screen karaoke player. It connects a MediaBrowserCompat to MusicService and,
 * once connected, builds a MediaControllerCompat whose callback feeds playback state and metadata
 * into the track, volume, seek, tempo and pitch views. Taps on those views go back to the service
 * as transport commands or as custom actions carrying Bundle extras. A scheduled timer posts a
 * refresh to the main thread about once a second. Each refresh estimates the play position,
 * scrolls the lyrics and notices song changes, so that a background task can load lyrics from a
 * local file or from the server. Lyrics synced by tap or returned from the edit screen are saved
 * back as LRC text, and a pending flag makes sure unsaved sync work is flushed when the timer
 * stops or the activity pauses.
 */
package io.brun.cedric.karaokemymusic.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.Observer;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import app.karaoke.mobile.core.ImageLoader;
import app.browser.SessionManager;
import app.browser.SongStore;
import app.karaoke.mobile.core.ui.ArtworkListener;
import app.catalog.ui.BaseActivity;
import app.karaoke.mobile.core.util.EditableLrcLine;
import app.util.Logger;
import app.util.ext.AppUtils;
import app.karaoke.mobile.core.util.LrcUtils;

import b.e.a.a.a_2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lukelorusso.verticalseekbar.VerticalSeekBar;

import g.a.a.b_2;
import g.a.a.m.m;

import io.brun.cedric.karaokemymusic.MusicService;
import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.edward.EdwardAPI;
import io.brun.cedric.karaokemymusic.edward.NotServer;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;

import retrofit2.Response;

/**
 * Full screen player with track, volume, tempo, pitch and lyrics controls.
 */
public class FullScreenPlayerActivity extends BaseActivity {

    public static final String TAG = Logger.makeLogTag(FullScreenPlayerActivity.class);
    public ImageView nextButton, prevButton, playPauseButton;
    public ImageButton track1Button, track2Button, track3Button, track4Button, track5Button, lyricsSyncButton;
    public VerticalSeekBar volumeSeekBar1, volumeSeekBar2, volumeSeekBar3, volumeSeekBar4, volumeSeekBar5;
    public TextView textTempo, textPitch;
    public TextView line1;
    public TextView line2;
    public MyLrcView lyricsView;
    /**
     * Each of the five tracks has an on and an off drawable; updatePlaybackState picks one per
     * track from the state extras, and the pause and play icons are swapped on the play button by
     * playback state.
     */
    public Drawable pauseIcon, playIcon, guitarOffIcon, guitarOnIcon, micOnIcon, micOffIcon,
        bassOnIcon, bassOffIcon, drumOnIcon, drumOffIcon, pianoOnIcon, pianoOffIcon;
    public SeekBar seekBar;
    public TextView startText, endText;
    public ProgressBar progressBar;
    public View controllers;
    /**
     * Last artwork URI seen by updateDescription, set before the image cache is checked or a load
     * is started.
     */
    public String iconUri;
    public ImageView backgroundImage;
    public MediaBrowserCompat mediaBrowser;
    /**
     * Latest non-null state delivered by the controller. updateProgress and syncLyrics extrapolate
     * the current position from it and both return early while it is still null, which is the case
     * until connectController or the callback has run.
     */
    public PlaybackStateCompat playbackState;
    /**
     * Multiplier sent to the service with tempo changes; updatePlaybackState overwrites it from
     * the state extras on every update that carries extras.
     */
    public float pitchFactor = 1f;
    /**
     * Index into pitchFactors, starting at 11, the entry holding 1.0. The pitch label shows
     * (pitchStep - 11) / 2 with one decimal, so step 13 reads "1.0", step 11 reads "0.0" and step
     * 0 reads "-5.5".
     */
    public int pitchStep = 11;
    /**
     * Twenty-four ascending multipliers. decreasePitch and increasePitch keep pitchStep within
     * 0..23 and send the entry at that index, so index 11 (1.0) leaves pitch unchanged and index
     * 23 holds 2.0.
     */
    public float[] pitchFactors = {
        0.11225104f, 0.21820295f, 0.31820703f, 0.41259897f, 0.501693f,
        0.585786f, 0.66515994f, 0.74007905f, 0.81079304f, 0.87753797f, 0.940537f,
        1.0f, 1.059463f, 1.122462f, 1.189207f, 1.259921f, 1.33484f,
        1.414214f, 1.498307f, 1.587401f, 1.681793f, 1.781797f, 1.887749f, 2.0f
    };


    /**
     * Playback speed multiplier. It scales elapsed time when estimating the position, and the
     * tempo buttons move it in steps of 0.05; adjustTempoPitch refuses a step that would bring it
     * to 0 or below.
     */
    public float tempoFactor = 1f;
    /**
     * Created with the activity on the main thread, so runnables posted through it from the timer
     * thread or from animation listeners run on the UI thread where views may be touched.
     */
    public final Handler handler = new Handler();
    /**
     * Handle of the current repeating schedule. startProgressTimer cancels and replaces it, and
     * stopProgressTimer cancels it; it stays non-null after cancelling.
     */
    public ScheduledFuture<?> progressTimer;
    /**
     * Runs a full updateProgress on the main thread. It is posted by every timer tick and at the
     * end of each lyrics resize animation, so the lyrics view is repositioned for its new size.
     */
    public final Runnable lyricsScrollTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Single background thread used only to tick the timer. onDestroy shuts it down, after which
     * startProgressTimer schedules nothing.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Registered by connectController and unregistered in onStop. It relays later service updates
     * into the same methods that connectController calls for the initial snapshot, so both paths
     * keep the views consistent.
     */
    public final MediaControllerCompat.Callback mediaControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    updatePlaybackState(state);
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    // Null metadata leaves the title, artwork and duration views as they were.
                    if (metadata != null) {
                        updateDescription(metadata.getDescription());
                        updateDuration(metadata);
                    }
                }
            };

    /**
     * Only onConnected is handled. If the connection fails or is suspended no controller is
     * attached, and every click handler that looks one up simply does nothing.
     */
    public final MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    try {
                        connectController(FullScreenPlayerActivity.this, mediaBrowser.getSessionToken());
                    } catch (RemoteException e) {
                        Logger.error(TAG, "could not connect media controller", e);
                    }
                }
            };
    /**
     * Receives one track_switch event for each track button tap that reaches the service.
     */
    public FirebaseAnalytics analytics;
    /**
     * Stays -1 until showLyrics first records the layout height of lyricsView. The expanded height
     * is five times this value, so 120 px collapsed gives 600 px expanded.
     */
    public int lyricsCollapsedHeight = -1;
    /**
     * Null means no lyrics for the current song. showLyrics may insert introLine at index 0, and
     * getLyricsText removes it again before writing, so the list's head changes with those calls.
     */
    public List<a_2> lyricLines = null;
    /**
     * One shared blank line with a set to 0 and an empty b_4, created lazily. Identity (==) rather
     * than equals decides whether it already heads lyricLines, so it is never inserted twice.
     */
    public a_2 introLine = null;
    public LocalSong currentSong;  // used whenever lyrics need to be saved.
    /**
     * Set by syncLyrics and cleared by persistLyrics. stopProgressTimer and onPause check it, so
     * times stamped by tapping are saved once playback stops, pauses or the screen is left.
     */
    public boolean lyricsSyncPending = false;

    /**
     * Loads and parses lyrics for one song off the main thread, then hands the lines to the
     * activity. Both the context and the activity are held weakly so a running task does not keep
     * a destroyed activity alive, and the result is dropped if the activity is gone or finishing.
     */
    public static class LoadLyricsTask extends AsyncTask<Void, Void, List<a_2>> {

        public WeakReference<Context> contextRef;
        public final WeakReference<FullScreenPlayerActivity> activityRef;
        public LocalSong song;

        public LoadLyricsTask(LocalSong song, Context applicationContext, FullScreenPlayerActivity activity) {
            this.song = song;
            this.contextRef = new WeakReference<>(applicationContext);
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * The local file takes precedence: the server is asked only when no file exists. A file
         * that exists but fails to read therefore yields no lyrics rather than a server fetch.
         */
        @Override
        public List<a_2> doInBackground(Void... voids) {
            // try to get lyrics from local file; if unavailable, get them from the server.

            List<a_2> lyricsLines = null;
            String lyrics = null;
            Context context = contextRef.get();
            if (context != null) {
                // try to get from local first.
                File lyricsFile = SongStore.lyricsFile(context.getFilesDir(), song);
                if (lyricsFile.exists()) {
                    try {
                        FileInputStream fis;
                        // The buffer is sized from the file length cast to int, and the whole
                        // buffer is decoded below.
                        byte[] buffer = new byte[(int)lyricsFile.length()];
                        fis = new FileInputStream(lyricsFile);
                        try {
                            fis.read(buffer);
                        } finally {
                            fis.close();
                        }
                        // Decoded with the platform default charset, the same charset
                        // SaveLyricsTask uses when writing the file.
                        lyrics = new String(buffer);
                    } catch (IOException e) {
                        Logger.error(TAG, "error loading lyric from disk:", e);
                    }
                } else {
                    // try getting from server.
                    EdwardAPI notServer = NotServer.createNotServer(context);

                    try {
                        SessionManager sessionManager = SessionManager.getInstance(context);
                        String guid = sessionManager.getGuid();
                        // The song is identified to the server by its SHA-256 value together with
                        // the session guid. execute() blocks until the reply arrives, which is why
                        // this runs in doInBackground.
                        Response response = notServer.getLyrics(guid, song.getSHA256()).execute();
                        if (response.isSuccessful()) {
                            lyrics = (String) response.body();
                        } else {
                            Logger.error(TAG, "Could not get lyrics: " +
                                response.raw().code() + " " + response.raw().message());
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Could not get lyrics:", e);
                    }
                }
            }

            // Null, empty or whitespace-only text leaves the result null, which showLyrics treats
            // as no lyrics and hides the lyrics views.
            if (lyrics != null) {
                if (lyrics.trim().length() > 0) {
                    lyricsLines = LrcUtils.parse(lyrics);
                }
            }

            return lyricsLines;
        }

        @Override
        public void onPostExecute(List<a_2> lines) {
            FullScreenPlayerActivity activity = activityRef.get();
            // Skips views of an activity that has been collected or is finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.lyricLines = lines;
                activity.showLyrics();
            }
        }
    }

    /**
     * Writes lyrics to the song's local file and then uploads the same text, both on a background
     * thread. Empty or whitespace-only text deletes the local file and uploads an empty string
     * instead, so clearing lyrics in the editor clears both copies.
     */
    public static class SaveLyricsTask extends AsyncTask<Void, Void, Void> {

        public final WeakReference<Context> context;
        public LocalSong song;
        public String lyrics;

        public SaveLyricsTask(Context context, LocalSong song, String lyrics) {
            this.context = new WeakReference<>(context);
            this.song = song;
            this.lyrics = lyrics;
        }

        @Override
        public Void doInBackground(Void... voids) {
            Context context = this.context.get();
            if (context != null) {
                File lyricsFile = SongStore.lyricsFile(context.getFilesDir(), song);
                // Only real text is written; anything else takes the delete branch below.
                if (lyrics != null && lyrics.trim().length() != 0) {
                    try {
                        FileOutputStream fos = new FileOutputStream(lyricsFile);
                        try {
                            fos.write(lyrics.getBytes(Charset.defaultCharset()));
                        } catch (IOException e) {
                            Logger.error(TAG, "error saving lyrics.", e);
                        } finally {
                            fos.close();
                        }
                    } catch (Exception ex) {
                        Logger.error(TAG, "Could not save lyrics:", ex);
                    }
                } else {
                    // delete lyrics.
                    lyricsFile.delete();
                    // Normalised to an empty string so the upload sends "" rather than null or
                    // whitespace.
                    lyrics = "";
                }

                // Both branches above leave lyrics non-null, so the upload runs whether or not the
                // local write succeeded.
                if (lyrics != null) {
                    EdwardAPI notServer = NotServer.createNotServer(context);
                    try {
                        SessionManager sessionManager = SessionManager.getInstance(context);
                        String guid = sessionManager.getGuid();
                        Response response = notServer.saveLyrics(guid, song.getSHA256(), lyrics).execute();
                        if (!response.isSuccessful()) {
                            Logger.error(TAG, "Could not save lyrics: " +
                                response.raw().code() + " " + response.raw().message());
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Could not save lyrics:", e);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Runs once the browser has connected. It counts the play in SharedPreferences, reuses or
     * creates a controller, and closes the activity when the session has no metadata to show.
     * Otherwise it attaches the controller, pulls the current state and metadata into the views,
     * starts the timer if audio is playing or buffering, and schedules staggered colour flashes on
     * the track, tempo and pitch controls.
     */
    public static void connectController(FullScreenPlayerActivity activity, MediaSessionCompat.Token token)
            throws RemoteException {

        // increase the number of plays stored in settings.
        final String USAGE = "usage";
        final String MUSIC_PLAYER_PLAYS = "music_player_plays";
        SharedPreferences sharedPreferences = activity.getSharedPreferences(USAGE, MODE_PRIVATE);
        int plays = sharedPreferences.getInt(MUSIC_PLAYER_PLAYS, 0);
        // commit() writes synchronously before returning, so the incremented count is on disk
        // before the controller is set up; each connect adds one, e.g. 4 becomes 5.
        sharedPreferences.edit().putInt(MUSIC_PLAYER_PLAYS, plays + 1).commit();

        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(activity);
        if (mediaController == null) {
            mediaController = new MediaControllerCompat(activity, token);
        }

        // save the controller
        if (mediaController.getMetadata() == null) {
            // Finishing before setMediaController means no callback is registered for a session
            // with nothing loaded.
            activity.finish();
            return;
        }
        MediaControllerCompat.setMediaController(activity, mediaController);

        // Register a Callback to stay in sync
        mediaController.registerCallback(activity.mediaControllerCallback);
        // The callback only reports later changes, so the current state and metadata are applied
        // here by hand.
        PlaybackStateCompat state = mediaController.getPlaybackState();
        activity.updatePlaybackState(state);
        MediaMetadataCompat metadata = mediaController.getMetadata();
        if (metadata != null) {
            activity.updateDescription(metadata.getDescription());
            activity.updateDuration(metadata);
        }
        // Run once now so the seek bar and lyrics show the right position before the first timer
        // tick, which comes 100 ms after the timer starts.
        activity.updateProgress();

        if (state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING ||
                state.getState() == PlaybackStateCompat.STATE_BUFFERING)) {
            activity.startProgressTimer();
        }

        // start color animation.

        final int WHITE = ContextCompat.getColor(
            activity.getApplicationContext(), R.color.white);
        ContextCompat.getColor(
            activity.getApplicationContext(), R.color.grey);
        final int track1Color = ContextCompat.getColor(
            activity.getApplicationContext(), R.color.white);
        final int track2Color = ContextCompat.getColor(
            activity.getApplicationContext(), R.color.white);
        final int track3Color = ContextCompat.getColor(
            activity.getApplicationContext(), R.color.white);
        final int track4Color = ContextCompat.getColor(
            activity.getApplicationContext(), R.color.white);
        final int track5Color = ContextCompat.getColor(
            activity.getApplicationContext(), R.color.white);
        final int primaryColor = ContextCompat.getColor(
            activity.getApplicationContext(), R.color.primary_purple);

        // Each track button flashes from its current tint to its own colour resource and back.
        // Starts are staggered 200 ms apart (2000, 2200, 2400, 2600, 2800 ms), and the trackKey
        // makes animateTrackColors choose grey or white as the start tint from the state extras.
        activity.animateTrackColors(
            track1Color,
            ContextCompat.getColor(activity.getApplicationContext(), R.color.guitar_color),
            new View[] { activity.track1Button },
            2000, 600, false, "track1");

        activity.animateTrackColors(
            track2Color,
            ContextCompat.getColor(activity.getApplicationContext(), R.color.vocals_color),
            new View[] { activity.track2Button },
            2200, 600, false, "track2");

        activity.animateTrackColors(
            track3Color,
            ContextCompat.getColor(activity.getApplicationContext(), R.color.drums_color),
            new View[] { activity.track3Button },
            2400, 600, false, "track3");

        activity.animateTrackColors(
            track4Color,
            ContextCompat.getColor(activity.getApplicationContext(), R.color.piano_color),
            new View[] { activity.track4Button },
            2600, 600, false, "track4");

        activity.animateTrackColors(
            track5Color,
            ContextCompat.getColor(activity.getApplicationContext(), R.color.bass_color),
            new View[] { activity.track5Button },
            2800, 600, false, "track5");

        // The tempo and pitch controls flash next, at 3000 and 3400 ms; with no trackKey they
        // start from white.
        activity.animateTrackColors(WHITE, primaryColor,
                new View[]{
                    activity.findViewById(R.id.textTempo),
                    activity.findViewById(R.id.buttonIncTempo),
                    activity.findViewById(R.id.buttonDecTempo),
                    activity.findViewById(R.id.imageTempo)},
            3000, 600, false, null);

        activity.animateTrackColors(WHITE, primaryColor,
            new View[]{
                activity.findViewById(R.id.textPitch),
                activity.findViewById(R.id.buttonIncPitch),
                activity.findViewById(R.id.buttonDecPitch),
                activity.findViewById(R.id.imagePitch)},
            3400, 600, false, null);
    }

    /**
     * Pushes lyricLines into lyricsView and sets up tap-to-resize, or, when lyricLines is null,
     * clears and hides the lyrics views. It then queues the player tutorial. It is called when
     * LoadLyricsTask finishes and after returning from the editor.
     */
    public final void showLyrics() {
        if (lyricLines != null) {
            if (introLine == null) {
                introLine = new a_2();
                introLine.a = 0;
                introLine.b_4 = "";
            }

            // Only a non-empty list gets the blank head line; an empty list is passed to the view
            // as is.
            if (lyricLines.size() > 0) {
                if (lyricLines.get(0) != introLine) {
                    lyricLines.add(0, introLine);
                }
            }

            lyricsView.setLrcData(lyricLines);
            updateLyricsHighlight();

            // lyrics aligned with runs of spaces need a monospace font.
            boolean monospace = false;
            for (a_2 line : lyricLines) {
                // Four consecutive spaces in any one line switch the whole view to monospace; the
                // scan stops at the first match.
                if (line.b_4 != null && line.b_4.contains("    ")) {
                    monospace = true;
                    break;
                }
            }
            if (monospace) {
                lyricsView.setMonospace(true);
            } else {
                lyricsView.setMonospace(false);
            }
            // Recorded only on the first call, while the view still has its layout height. A later
            // call made while the view is expanded therefore does not mistake the expanded height
            // for the collapsed one.
            if (lyricsCollapsedHeight == -1) {
                lyricsCollapsedHeight = lyricsView.getLayoutParams().height;
            }
            final int expandedHeight = lyricsCollapsedHeight * 5;
            lyricsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int height = lyricsView.getLayoutParams().height;
                    ValueAnimator anim;
                    // Only a height exactly equal to the collapsed one expands; any other height,
                    // including one caught mid-animation, collapses back.
                    if (height == lyricsCollapsedHeight) {
                        anim = ValueAnimator.ofInt(lyricsView.getLayoutParams().height, expandedHeight);
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int val = (Integer) valueAnimator.getAnimatedValue();
                                ViewGroup.LayoutParams layoutParams = lyricsView.getLayoutParams();
                                layoutParams.height = val;
                                lyricsView.setLayoutParams(layoutParams);
                            }
                        });
                        anim.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim.setDuration(300);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Posting lyricsScrollTask runs updateProgress at once so the view
                                // is positioned for its new height without waiting for the next
                                // tick.
                                handler.post(lyricsScrollTask);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                // Time scrolling is switched on as the expand starts and off as
                                // the collapse starts, before any size change is drawn.
                                lyricsView.setTimeScroll(true);
                            }
                        });
                    } else {
                        anim = ValueAnimator.ofInt(lyricsView.getLayoutParams().height, lyricsCollapsedHeight);
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int val = (Integer) valueAnimator.getAnimatedValue();
                                ViewGroup.LayoutParams layoutParams = lyricsView.getLayoutParams();
                                layoutParams.height = val;
                                lyricsView.setLayoutParams(layoutParams);
                            }
                        });
                        anim.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim.setDuration(300);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                handler.post(lyricsScrollTask);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                lyricsView.setTimeScroll(false);
                            }
                        });
                    }
                    anim.start();
                }
            });
            lyricsView.setVisibility(View.VISIBLE);
            lyricsSyncButton.setVisibility(View.VISIBLE);
        } else {
            lyricsView.setLrcData(new ArrayList<>());
            lyricsView.setVisibility(View.INVISIBLE);
            lyricsSyncButton.setVisibility(View.INVISIBLE);

            // A view left expanded by the previous song is shrunk back to the recorded size, so
            // lyrics shown later start collapsed.
            if (lyricsCollapsedHeight != -1) {
                ViewGroup.LayoutParams layoutParams = lyricsView.getLayoutParams();
                layoutParams.height = lyricsCollapsedHeight;
                lyricsView.setLayoutParams(layoutParams);
            }
        }

        // show tutorial steps on top.
        g.a.a.a_2 sequence = new g.a.a.a_2();
        // The tutorial is rebuilt on every showLyrics call, after lyricsView visibility has been
        // set, so the lyrics steps below reflect the current state. Each step gets its own string
        // key.
        b_2.a_2 welcomeBuilder = AppUtils.createTitledDialog(this,
            R.string.tutorial_player_welcome, "tutorial_player_welcome");
        m welcomeConfig = welcomeBuilder.a;
        welcomeConfig.c = 0.5;
        welcomeConfig.f_4 = 80;
        sequence.b(welcomeBuilder.a());
        sequence.b(AppUtils.createTitledDialogWithView(this,
            R.string.tutorial_player_track1, "tutorial_player_track1",
            track1Button)
            .a());

        sequence.b(AppUtils.createTitledDialogWithView(this,
            R.string.tutorial_player_track2, "tutorial_player_track2",
            track2Button)
            .a());
        sequence.b(AppUtils.createTitledDialogWithView(this,
            R.string.tutorial_player_track3, "tutorial_player_track3",
            track3Button)
            .a());
        sequence.b(AppUtils.createTitledDialogWithView(this,
            R.string.tutorial_player_track4, "tutorial_player_track4",
            track4Button)
            .a());
        sequence.b(AppUtils.createTitledDialogWithView(this,
            R.string.tutorial_player_track5, "tutorial_player_track5",
            track5Button)
            .a());
        sequence.b(AppUtils.createTitledDialogWithView(this,
            R.string.tutorial_player_tempo, "tutorial_player_tempo",
            findViewById(R.id.textTempo))
            .a());
        sequence.b(AppUtils.createTitledDialogWithView(this,
            R.string.tutorial_player_pitch, "tutorial_player_pitch",
            findViewById(R.id.textPitch))
            .a());

        // Lyrics steps are added only when the lyrics view is visible, and the two sync-button
        // steps only when that button is enabled, which setSyncButtonActive does when a line is
        // waiting to be synced.
        if (lyricsView.getVisibility() == View.VISIBLE) {
            sequence.b(AppUtils.createTitledDialogWithView(this,
                R.string.tutorial_player_lyricsview, "tutorial_player_lyricsview",
                lyricsView)
                .a());
            if (lyricsSyncButton.isEnabled()) {
                sequence.b(AppUtils.createTitledDialogWithView(this,
                    R.string.tutorial_player_lyricsbut1, "tutorial_player_lyricsbut1",
                    lyricsSyncButton)
                    .a());
                sequence.b(AppUtils.createTitledDialogWithView(this,
                    R.string.tutorial_player_lyricsbut2, "tutorial_player_lyricsbut2",
                    lyricsSyncButton)
                    .a());
            }
        }

        sequence.b(AppUtils.createTitledDialogWithView(this,
            R.string.tutorial_player_lyricsedit, "tutorial_player_lyricsedit",
            findViewById(R.id.lyricsEditButton))
            .a());

        sequence.c();
    }

    /**
     * Serialises lyricLines to LRC text: each timed line gets its own tag line, followed by the
     * text line and a blank line. As a side effect it removes introLine from the head of the list,
     * so showLyrics must run again to put it back. It returns an empty string when there are no
     * lyrics.
     */
    public String getLyricsText() {
        if (lyricLines != null) {
            if (lyricLines.size() > 0 && lyricLines.get(0) == introLine) {
                lyricLines.remove(0);
            }

            // write the lines in LRC format: [mm:ss.xx] before every timed line.
            StringBuffer buffer = new StringBuffer();
            for (a_2 line : lyricLines) {
                // A line whose a is 0 and whose text is empty, the intro line's shape, is skipped.
                if (line.a == 0L && line.b_4.isEmpty()) {
                    continue;
                }
                // Lines that are not EditableLrcLine always get a tag; an EditableLrcLine gets one
                // only when its timed flag is set, otherwise only its text is written.
                if (!(line instanceof EditableLrcLine) || ((EditableLrcLine) line).timed) {
                    buffer.append('[');
                    long time = line.a;
                    // Worked example: an a of 83456 gives minutes 1, seconds 23 and hundredths 45,
                    // written as "[01:23.45]"; 3600000 is written as "[60:00.00]".
                    int minutes = (int) (time / 60000L);
                    int seconds = (int) (time / 1000L % 60L);
                    int hundredths = (int) (time % 1000L / 10L);
                    buffer.append(LrcUtils.twoDigits(minutes) + ":" + LrcUtils.twoDigits(seconds) + "."
                        + LrcUtils.twoDigits(hundredths));
                    buffer.append(']');
                    buffer.append('\n');
                }
                // A line with a at 83456 and text "hello" ends up as "[01:23.45]", "hello" and an
                // empty line.
                buffer.append(line.b_4);
                buffer.append('\n');
                buffer.append('\n');
            }
            return buffer.toString();
        }
        return "";
    }

    public final void updateLyricsHighlight() {
        int currentIndex = lyricsView.getCurrentLine();

        if (lyricsSyncButton != null) {
            if (currentIndex + 1 < lyricLines.size()) {
                if (lyricLines.get(currentIndex + 1).a == -1) {
                    setSyncButtonActive(true);
                } else {
                    setSyncButtonActive(false);
                }
            }
        }
    }

    /**
     * Null descriptions are ignored, leaving the title, subtitle and background as they were.
     */
    public final void updateDescription(MediaDescriptionCompat description) {
        if (description == null) {
            return;
        }

        line1.setText(description.getTitle());
        line2.setText(description.getSubtitle());
        if (description.getIconUri() == null) {
            // Without artwork, one of five fixed backgrounds is chosen from the first character of
            // the media id modulo 5, so the same id always gets the same background; an id
            // starting with 'a' (97) gets background2.
            switch (description.getMediaId().charAt(0) % 5) {
                case 0:
                    backgroundImage.setImageDrawable(getDrawable(R.drawable.background0));
                    break;
                case 1:
                    backgroundImage.setImageDrawable(getDrawable(R.drawable.background1));
                    break;
                case 2:
                    backgroundImage.setImageDrawable(getDrawable(R.drawable.background2));
                    break;
                case 3:
                    backgroundImage.setImageDrawable(getDrawable(R.drawable.background3));
                    break;
                case 4:
                    backgroundImage.setImageDrawable(getDrawable(R.drawable.background4));
                    break;
            }
        } else {
            // Use the cached icon or the description's bitmap when available.
            iconUri = description.getIconUri().toString();
            Bitmap cachedImage = ImageLoader.INSTANCE.getCached(iconUri);
            if (cachedImage == null) {
                cachedImage = description.getIconBitmap();
            }
            // When neither the cache nor the description has the bitmap, the ArtworkListener
            // passed to the loader receives the image later.
            if (cachedImage != null) {
                backgroundImage.setImageBitmap(cachedImage);
            } else {
                // image was not cached yet, let's use ImageLoader to load it.
                ImageLoader.INSTANCE.load(iconUri, new ArtworkListener(this));
            }
        }
    }

    /**
     * Main-thread tick. It moves the seek bar and the lyrics to the estimated position, then
     * checks whether the controller's current media id maps to a different song and, if so, starts
     * a LoadLyricsTask for it.
     */
    public final void updateProgress() {
        if (playbackState == null) {
            return;
        }
        long currentPosition = playbackState.getPosition();
        // While playing, estimate the current position from the time elapsed since the last
        // position update, scaled by the tempo. Other states keep the reported position.
        int timeDelta = (int) (SystemClock.elapsedRealtime() -
            playbackState.getLastPositionUpdateTime());
        // A position of 30000 reported 2000 ms ago at tempo 1.5 gives 30000 + 2000 × 1.5 = 33000.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING)
            currentPosition = (long) ((float) timeDelta * tempoFactor + currentPosition);
        // Progress is in milliseconds, matching the max that updateDuration and
        // updatePlaybackState set from the duration.
        seekBar.setProgress((int) currentPosition);

        // The lyrics view is only advanced when there are lines to show.
        if (lyricLines != null && lyricLines.size() > 0) {
            lyricsView.updateTime(currentPosition);
            updateLyricsHighlight();
        }

        // check if song has changed.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            MediaMetadataCompat metadata = controller.getMetadata();
            if (metadata != null) {
                MediaDescriptionCompat description = metadata.getDescription();
                if (description != null) {
                    String currentMediaId = description.getMediaId();
                    SessionManager sessionManager = SessionManager.getInstance(getApplicationContext());
                    LocalSong currentPlayingSong = sessionManager.songsByHash.get(currentMediaId);
                    // A media id not found in songsByHash clears lyricLines and currentSong, so
                    // the lyrics block above is skipped on later ticks.
                    if (currentPlayingSong == null) {
                        lyricLines = null;
                        currentSong = null;
                    } else if (currentPlayingSong != currentSong) {
                        currentSong = currentPlayingSong;
                        // song has changed; load lyrics.
                        new LoadLyricsTask(currentPlayingSong,
                            getApplicationContext(), this).execute();
                    }
                }
            }
        }
    }

    /**
     * Binds views and click handlers, and shows any description passed in the intent so the screen
     * is not blank before connecting. It creates the MediaBrowserCompat, but the connection itself
     * is opened in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_player);
        setupToolbar();

        if (getSupportActionBar() != null) {
            getSupportActionBar().m(true);
            getSupportActionBar().t("");
        }

        analytics = FirebaseAnalytics.getInstance(this);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        lyricsView = (MyLrcView) findViewById(R.id.lyricsText);

        pauseIcon = getDrawable(R.drawable.ic_v_pause_white_48dp);
        playIcon = getDrawable(R.drawable.ic_v_play_arrow_white_48dp);
        getDrawable(R.drawable.track_button_normal_dr);
        getDrawable(R.drawable.track_button_off_dr);

        guitarOnIcon = getDrawable(R.drawable.ic_guitar_on);
        guitarOffIcon = getDrawable(R.drawable.ic_guitar_off);
        drumOnIcon = getDrawable(R.drawable.ic_drum_on);
        drumOffIcon = getDrawable(R.drawable.ic_drum_off);
        pianoOnIcon = getDrawable(R.drawable.ic_piano_on);
        pianoOffIcon = getDrawable(R.drawable.ic_piano_off);
        bassOnIcon = getDrawable(R.drawable.ic_bass_on);
        bassOffIcon = getDrawable(R.drawable.ic_bass_off);
        micOnIcon = getDrawable(R.drawable.ic_mic_on);
        micOffIcon = getDrawable(R.drawable.ic_mic_off);

        playPauseButton = findViewById(R.id.play_pause);
        nextButton = findViewById(R.id.next);
        prevButton = findViewById(R.id.prev);

        track1Button = findViewById(R.id.track1);
        track2Button = findViewById(R.id.track2);
        track3Button = findViewById(R.id.track3);
        track4Button = findViewById(R.id.track4);
        track5Button = findViewById(R.id.track5);
        volumeSeekBar1 = findViewById(R.id.seekVolume1);
        volumeSeekBar2 = findViewById(R.id.seekVolume2);
        volumeSeekBar3 = findViewById(R.id.seekVolume3);
        volumeSeekBar4 = findViewById(R.id.seekVolume4);
        volumeSeekBar5 = findViewById(R.id.seekVolume5);
        lyricsSyncButton = findViewById(R.id.lyricsSyncButton);
        // Starts disabled; setSyncButtonActive(true) flashes and enables it only when coming from
        // the disabled state.
        lyricsSyncButton.setEnabled(false);

        startText = findViewById(R.id.startText);
        endText = findViewById(R.id.endText);
        seekBar = findViewById(R.id.seekBar1);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        progressBar = findViewById(R.id.progressBar1);
        controllers = findViewById(R.id.controllers);

        textPitch = findViewById(R.id.textPitch);
        textTempo = findViewById(R.id.textTempo);

        // Transport buttons are clickable only when the user is signed in or offline use is
        // allowed. This is re-evaluated each time the signed-in value changes, reading
        // offlineAllowed at that moment.
        SessionManager.getInstance(this).signedIn.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean signedIn) {
                boolean offlineAllowed = SessionManager.getInstance(
                    FullScreenPlayerActivity.this).offlineAllowed.getValue();
                boolean enabled = signedIn || offlineAllowed;
                playPauseButton.setClickable(enabled);
                nextButton.setClickable(enabled);
                prevButton.setClickable(enabled);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaControllerCompat controller = MediaControllerCompat
                        .getMediaController(FullScreenPlayerActivity.this);
                // No controller until the media browser has connected.
                if (controller != null) controller.getTransportControls().skipToNext();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaControllerCompat controller = MediaControllerCompat
                        .getMediaController(FullScreenPlayerActivity.this);
                if (controller != null) controller.getTransportControls().skipToPrevious();
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(
                        FullScreenPlayerActivity.this);
                // No controller (and no state) until the media browser has connected.
                PlaybackStateCompat stateObj = controllerCompat == null ? null : controllerCompat.getPlaybackState();
                // Without a controller or state the tap does nothing.
                if (stateObj == null) {
                    return;
                }

                final MediaControllerCompat.TransportControls controls =
                        MediaControllerCompat.getMediaController(
                                FullScreenPlayerActivity.this).getTransportControls();
                // The timer is started or stopped here right away rather than waiting for the
                // state callback; other states, such as NONE, ignore the tap.
                switch (stateObj.getState()) {
                    case PlaybackStateCompat.STATE_PLAYING: // fall through
                    case PlaybackStateCompat.STATE_BUFFERING:
                        controls.pause();
                        stopProgressTimer();
                        break;
                    case PlaybackStateCompat.STATE_STOPPED: // fall through
                    case PlaybackStateCompat.STATE_PAUSED:
                        controls.play();
                        startProgressTimer();
                        break;
                }
            }
        });

        // Track numbers 1 to 5 match the track1..track5 extras read in updatePlaybackState; the
        // name string goes only to analytics.
        bindTrackButton(track1Button, 1, "others");
        bindTrackButton(track2Button, 2, "vocals");
        bindTrackButton(track3Button, 3, "drums");
        bindTrackButton(track4Button, 4, "piano");
        bindTrackButton(track5Button, 5, "bass");

        bindVolumeSlider(volumeSeekBar1, 1);
        bindVolumeSlider(volumeSeekBar2, 2);
        bindVolumeSlider(volumeSeekBar3, 3);
        bindVolumeSlider(volumeSeekBar4, 4);
        bindVolumeSlider(volumeSeekBar5, 5);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for timer updates and for dragging alike, so the elapsed label follows the
                // thumb while seeking.
                startText.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the timer keeps ticks from moving the thumb under the finger, and it
                // also saves any pending lyric syncs.
                stopProgressTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaControllerCompat controller = MediaControllerCompat.getMediaController(
                        FullScreenPlayerActivity.this);
                if (controller != null) {
                    controller.getTransportControls().seekTo(seekBar.getProgress());
                }

                // Restarted after the seek request whether or not a controller existed to receive
                // it.
                startProgressTimer();
            }
        });

        // Only on a fresh start; after recreation the controller connection refills the views.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                MediaDescriptionCompat description = intent.getParcelableExtra(
                        "com.example.karaokemymusic.CURRENT_MEDIA_DESCRIPTION");
                if (description != null) {
                    updateDescription(description);
                }
            }
        }

        // MediaBrowserCompat enables a client to browse a MediaBrowserServiceCompat hierarchy.
        mediaBrowser = new MediaBrowserCompat(
                this, new ComponentName(this, MusicService.class), connectionCallback, null);
    }

    /**
     * The slider range is 0..100. The value is sent only when the slider is released, as
     * CHANGE_VOLUME with TRACK and VOLUME extras, and only once a controller with a playback state
     * exists.
     */
    public void bindVolumeSlider(VerticalSeekBar seekbar, final int trackNum) {
        seekbar.setMaxValue(100);
        seekbar.setOnReleaseListener(new Function1() {
            @Override
            public Object invoke(Object param) {
                final Integer value = (Integer) param;
                MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(
                    FullScreenPlayerActivity.this);
                if (controllerCompat != null && value != null) {
                    if (controllerCompat.getPlaybackState() != null) {
                        final MediaControllerCompat.TransportControls controls =
                            MediaControllerCompat.getMediaController(
                                FullScreenPlayerActivity.this).getTransportControls();
                        Bundle extras = new Bundle();
                        extras.putInt("TRACK", trackNum);
                        extras.putInt("VOLUME", value);
                        controls.sendCustomAction("com.example.karaokemymusic.CHANGE_VOLUME", extras);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Each tap sends SWITCH_TRACK with a lowercase "track" extra. The new on or off look is not
     * set here; it comes back through updatePlaybackState when the service reports the change.
     */
    public void bindTrackButton(ImageButton button, final int trackNum, final String trackName) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(
                        FullScreenPlayerActivity.this);
                if (controllerCompat != null) {
                    if (controllerCompat.getPlaybackState() != null) {
                        final MediaControllerCompat.TransportControls controls =
                                MediaControllerCompat.getMediaController(
                                        FullScreenPlayerActivity.this).getTransportControls();
                        Bundle extras = new Bundle();
                        extras.putInt("track", trackNum);
                        controls.sendCustomAction("com.example.karaokemymusic.SWITCH_TRACK", extras);

                        // send analytics
                        Bundle trackParam = new Bundle();
                        trackParam.putString("track", trackName);
                        analytics.logEvent("track_switch", trackParam);
                    }
                }
            }
        });
    }

    /**
     * After delay ms, animates the tint or text colour of each target from a start colour to
     * endColor and back once (repeat count 1, reversed), so a 600 ms duration gives a 1200 ms
     * flash. With a trackKey the start is grey if the state extras mark that track off and white
     * otherwise; without one, startColor is used.
     */
    public final void animateTrackColors(final int startColor, final int endColor, final View[] targets, int delay,
                                    final int duration, final boolean showToast, final String trackKey) {
        final int white = ContextCompat.getColor(
            getApplicationContext(), R.color.white);
        final int grey = ContextCompat.getColor(
            getApplicationContext(), R.color.grey);

        // A new Handler bound to the calling thread's looper carries the delayed start.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int start = startColor;
                if (trackKey != null) {
                    MediaControllerCompat controllerCompat =
                        MediaControllerCompat.getMediaController(FullScreenPlayerActivity.this);
                    if (controllerCompat != null) {
                        if (controllerCompat.getPlaybackState() != null) {
                            // getBoolean defaults to true, so a missing track key counts as on and
                            // starts from white.
                            if (!controllerCompat.getPlaybackState().getExtras().getBoolean(trackKey, true)) {
                                start = grey;
                            } else {
                                start = white;
                            }
                        }
                    }
                }
                ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                    start, endColor);
                colorAnim.setDuration(duration);
                colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        for (View target : targets) {
                            // Targets that are no longer attached when a frame runs are skipped.
                            if (target.isAttachedToWindow()) {
                                ColorStateList colorStateList = ColorStateList.valueOf(
                                    (Integer) animator.getAnimatedValue());
                                if (target instanceof ImageView) {
                                    ImageViewCompat.setImageTintList((ImageView) target, colorStateList);
                                }
                                // A view can be both an ImageView and a TextView only through
                                // subclassing, so each target normally takes exactly one of these
                                // two branches.
                                if (target instanceof TextView) {
                                    ((TextView) target).setTextColor(colorStateList);
                                }
                            }
                        }
                    }
                });

                colorAnim.setRepeatCount(1);
                colorAnim.setRepeatMode(ValueAnimator.REVERSE);
                colorAnim.start();

                // The toast text is the first target's content description, placed at its screen
                // position and coloured with endColor.
                if (showToast && targets.length > 0 && targets[0].isAttachedToWindow() && !isFinishing() && !isDestroyed()) {
                    // also display toast near the first target.
                    View target = targets[0];

                    Toast toast = Toast.makeText(FullScreenPlayerActivity.this, target.getContentDescription(),
                        Toast.LENGTH_LONG);
                    int[] loc = new int[2];
                    target.getLocationOnScreen(loc);
                    int x = loc[0];
                    int y = loc[1];
                    target.getX();
                    target.getY();
                    TextView toastMessage = toast.getView().findViewById(android.R.id.message);
                    toastMessage.setTextColor(endColor);
                    toast.setGravity(
                        Gravity.TOP|Gravity.LEFT,
                        x,
                        y);
                    toast.show();
                }
            }
        }, delay);
    }

    /**
     * Tempo is shown as a rounded percentage, e.g. 1.05 gives "105" followed by a fixed suffix
     * character. Pitch is half the step offset from 11 with one decimal, e.g. step 14 gives "1.5".
     */
    public final void updateTempoPitchLabels() {
        textTempo.setText(Math.round(tempoFactor * 100) + "\ufe6a");

        textPitch.setText(
            String.format(
                "%.1f",
        new Float(pitchStep - 11).floatValue() / 2));
    }

    // change the tempo by "tempoChange" and
    // set the pitch to "newPitchFactor" (a multiplier, not an additive change).
    public void adjustTempoPitch(float tempoChange, float newPitchFactor) {
        // The whole change is rejected when the new tempo would be 0 or less or the pitch factor
        // is not positive; with tempoFactor at 0.04, a change of -0.05 gives -0.01 and is ignored.
        if ((tempoFactor + tempoChange) > 0 && newPitchFactor > 0) {
            tempoFactor += tempoChange;
            pitchFactor = newPitchFactor;

            // send tempo and pitch change to controllers.
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
            if (controller != null) {
                if (controller.getPlaybackState() != null) {
                    MediaControllerCompat.TransportControls controls =
                            controller.getTransportControls();
                    Bundle extras = new Bundle();
                    // Both values are absolute despite the CHANGE keys: the service receives the
                    // new tempo and pitch factors, not deltas.
                    extras.putFloat("TEMPO_CHANGE", tempoFactor);
                    extras.putFloat("PITCH_CHANGE", pitchFactor);
                    controls.sendCustomAction(
                        "com.example.karaokemymusic.CHANGE_PLAYBACK_PARAMETERS", extras);
                }
            }

            // update labels.
            updateTempoPitchLabels();
        }
    }

    public void decreaseTempo(View view) {
        adjustTempoPitch(-0.05f, pitchFactor);
    }

    public void increaseTempo(View view) {
        adjustTempoPitch(0.05f, pitchFactor);
    }

    public void decreasePitch(View view) {
        // Stops at index 0; passing 0 for the tempo change leaves the tempo as it is.
        if (pitchStep - 1 >= 0) {
            pitchStep -= 1;
            adjustTempoPitch(0.0f, pitchFactors[pitchStep]);
        }
    }

    public void increasePitch(View view) {
        // Stops at index 23, the last entry of pitchFactors.
        if (pitchStep + 1 < pitchFactors.length) {
            pitchStep += 1;
            adjustTempoPitch(0.0f, pitchFactors[pitchStep]);
        }
    }

    /**
     * Stamps the estimated current position onto the line after the one lyricsView reports as
     * current, in both the view's data and lyricLines, then marks the lyrics as needing a save.
     * Nothing happens on the last line or when the state or either list is missing.
     */
    public void syncLyrics(View view) {
        if (playbackState == null || lyricsView.getLrcData() == null || lyricLines == null) {
           return;
        }

        // calculate current position, and set it in the current pending lrc index.
        int currentIndex = lyricsView.getCurrentLine();
        int pendingIndex = currentIndex + 1;
        if (pendingIndex >= lyricsView.getLrcData().size() || pendingIndex >= lyricLines.size()) {
            return;
        }

        long currentPosition = playbackState.getPosition();
        int timeDelta = (int) (SystemClock.elapsedRealtime() -
            playbackState.getLastPositionUpdateTime());
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING)
            currentPosition = (long) ((float) timeDelta * tempoFactor + currentPosition);
        ((a_2) lyricsView.getLrcData().get(pendingIndex)).a(currentPosition);
        // lyricLines is the list that getLyricsText serialises, so the stamp must land here as
        // well as in the view's data for it to be saved.
        lyricLines.get(pendingIndex).a(currentPosition);

        // Refreshes the view at the stamped position right away instead of waiting for the next
        // tick.
        lyricsView.updateTime(currentPosition);
        lyricsSyncPending = true;
    }

    /**
     * Requires a song with a SHA-256 value. Otherwise nothing is saved and the pending flag stays
     * set, so the next stop or pause tries again.
     */
    public final void persistLyrics() {
        if (currentSong != null && currentSong.getSHA256() != null) {
            String lyricsSaveText = getLyricsText();
            new SaveLyricsTask(getApplicationContext(),
                    currentSong, lyricsSaveText).execute();
            lyricsSyncPending = false;
        }
    }

    /**
     * Cancels any previous schedule first, so repeated calls from state updates leave one running
     * timer: the first tick comes after 100 ms, then one every 1000 ms. Because it goes through
     * stopProgressTimer, starting also saves any pending lyric syncs.
     */
    public final void startProgressTimer() {
        stopProgressTimer();

        if (!scheduler.isShutdown()) {
            progressTimer = scheduler.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        // The timer thread only posts; updateProgress itself runs on the main
                        // thread.
                        handler.post(lyricsScrollTask);
                    }
                }, 100, 1000, TimeUnit.MILLISECONDS);
        }
    }

    public final void stopProgressTimer() {
        if (progressTimer != null) {
            // cancel(false) lets a tick already in progress finish; since that tick only posts, at
            // most one extra refresh may follow.
            progressTimer.cancel(false);
        }

        // pending lyrics sync saves.
        if (lyricsSyncPending) {
            persistLyrics();
        }
    }

    /**
     * Activation acts only on a disabled button: it flashes the tint from white to the primary
     * colour over four 1000 ms passes (repeat 3, reversed), enables the button and shows a toast
     * at its position. Since updateLyricsHighlight calls this on every tick, the guard keeps the
     * flash and toast to once per line. Deactivation tints grey and disables the button each time.
     */
    public final void setSyncButtonActive(boolean active) {
        final int WHITE = ContextCompat.getColor(
            getApplicationContext(), R.color.white);
        final int GREY = ContextCompat.getColor(
            getApplicationContext(), R.color.grey);
        final int primaryColor = ContextCompat.getColor(
            getApplicationContext(), R.color.primary_purple);

        if (active) {
            if (!lyricsSyncButton.isEnabled()) {
                ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                    WHITE, primaryColor);
                colorAnim.setDuration(1000);
                colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        if (lyricsSyncButton.isAttachedToWindow()) {
                            ColorStateList colorStateList =
                                ColorStateList.valueOf(
                                    (Integer)animator.getAnimatedValue());
                            if (lyricsSyncButton instanceof ImageView) {
                                ImageViewCompat.setImageTintList((ImageView) lyricsSyncButton, colorStateList);
                            }
                        }
                    }
                });

                colorAnim.setRepeatCount(3);
                colorAnim.setRepeatMode(ValueAnimator.REVERSE);
                colorAnim.start();
                lyricsSyncButton.setEnabled(true);

                // also display toast.
                String toastText = getString(R.string.tap_to_sync);

                Toast toast = Toast.makeText(FullScreenPlayerActivity.this, toastText,
                    Toast.LENGTH_LONG);
                int[] loc = new int[2];
                lyricsSyncButton.getLocationOnScreen(loc);
                int x = loc[0];
                int y = loc[1];
                TextView toastMessage = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
                if (toastMessage != null) toastMessage.setTextColor(primaryColor); // text toasts have no view from API 30
                toast.setGravity(
                    Gravity.TOP|Gravity.LEFT,
                    x,
                    y);
                toast.show();
            }
        } else {
            ColorStateList colorStateList =
                ColorStateList.valueOf(GREY);
            ImageViewCompat.setImageTintList(lyricsSyncButton, colorStateList);
            lyricsSyncButton.setEnabled(false);
        }
    }

    /**
     * Opens EditLyricsActivity with the song's SHA-256 value, the current LRC text, a search
     * phrase built from title, artist and "lyrics", and the duration when known. The result comes
     * back in onActivityResult under request code 1515.
     */
    public void editLyrics(View view) {
        if (currentSong != null) {
            Intent intent = new Intent(this, EditLyricsActivity.class);
            intent.putExtra("SONG_SHA", currentSong.getSHA256());
            intent.putExtra("LYRICS_CONTENT", getLyricsText());
            intent.putExtra("SONG_SEARCH_TERMS", currentSong.getTitle() + " " +
                currentSong.getArtist() + " lyrics");
            if (currentSong.getDuration() != null) {
                intent.putExtra("DURATION", currentSong.getDuration());
            }
            startActivityForResult(intent, 1515);
        }
    }

    public void displayLyrics(View view) {
    }

    /**
     * A result with no Intent changes nothing. Returned text is parsed, or lyricLines becomes null
     * when the text is blank; it is then saved, with blank text deleting the file and clearing the
     * server copy through SaveLyricsTask, and shown again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1515) {
            if (data != null) {
                String lyricsEdited = data.getStringExtra("content");
                // parse back, and assign.
                if (lyricsEdited != null && !lyricsEdited.trim().isEmpty()) {
                    lyricLines = LrcUtils.parse(lyricsEdited);
                } else {
                    lyricLines = null;
                }
                persistLyrics();
                showLyrics();
            }
        }
    }

    /**
     * Stops the timer, saving pending syncs, before shutting the scheduler down;
     * startProgressTimer does nothing after that.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopProgressTimer();
        scheduler.shutdown();
    }

    /**
     * Connects on each start and onStop disconnects, so connectController, including its play
     * count increment, runs again on every return to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mediaBrowser != null) {
            mediaBrowser.connect();
        }
    }

    /**
     * Saves pending syncs on pause even if the timer keeps running in the background.
     */
    @Override
    public void onPause() {
        super.onPause();

        // pending lyrics sync saves.
        if (lyricsSyncPending) {
            persistLyrics();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
        }
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(this);
        if (controllerCompat != null) {
            // Mirrors the registerCallback in connectController so the next connection does not
            // add a second callback.
            controllerCompat.unregisterCallback(mediaControllerCallback);
        }
    }

    /**
     * Reads the duration in ms from the metadata. Zero or missing leaves the seek bar max and end
     * label unchanged; 215000 ms sets the max to 215000 and formats 215 seconds for the end label.
     */
    public final void updateDuration(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }

        final int duration = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        if (duration > 0) {
            seekBar.setMax(duration);
            endText.setText(DateUtils.formatElapsedTime(duration / 1000));
        }
    }

    /**
     * Ignores null states. It stores the state for position estimates and applies the extras when
     * present (duration, each track's on/off and volume, tempo, pitch). It then sets play, pause
     * and progress visibility and starts or stops the timer according to the state.
     */
    public final void updatePlaybackState(PlaybackStateCompat state) {
        if (state == null) {
            return;
        }

        this.playbackState = state;
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
        if (mediaController != null && mediaController.getExtras() != null) {
            String castName = mediaController.getExtras().getString("com.example.karaokemymusic.CAST_NAME");
            if (castName != null) {
                getResources()
                        .getString(R.string.casting_to_device, castName);
            }
        }

        if (state.getExtras() != null) {
            final int grey = ContextCompat.getColor(
                getApplicationContext(), R.color.grey);
            final int white = ContextCompat.getColor(
                getApplicationContext(), R.color.white);
            // A positive duration in the state extras overrides the one set from the metadata.
            long duration = state.getExtras().getLong("duration");
            if (duration > 0) {
                seekBar.setMax((int) duration);
                endText.setText(DateUtils.formatElapsedTime(duration / 1000));
            }

            // A track that is off shows volume 0 and its off icon in grey; a track that is on
            // shows its stored volume, defaulting to 75 when the key is absent, and its on icon in
            // white.
            if (state.getExtras().getBoolean("track1")) {
                volumeSeekBar1.setProgress(state.getExtras().getInt("volume_track1", 75));
                track1Button.setImageDrawable(guitarOnIcon);
                ImageViewCompat.setImageTintList(track1Button, ColorStateList.valueOf(white));
            } else {
                volumeSeekBar1.setProgress(0);
                track1Button.setImageDrawable(guitarOffIcon);
                ImageViewCompat.setImageTintList(track1Button, ColorStateList.valueOf(grey));
            }

            if (state.getExtras().getBoolean("track2")) {
                volumeSeekBar2.setProgress(state.getExtras().getInt("volume_track2", 75));
                track2Button.setImageDrawable(micOnIcon);
                ImageViewCompat.setImageTintList(track2Button, ColorStateList.valueOf(white));
            } else {
                volumeSeekBar2.setProgress(0);
                track2Button.setImageDrawable(micOffIcon);
                ImageViewCompat.setImageTintList(track2Button, ColorStateList.valueOf(grey));
            }

            if (state.getExtras().getBoolean("track3")) {
                volumeSeekBar3.setProgress(state.getExtras().getInt("volume_track3", 75));
                track3Button.setImageDrawable(drumOnIcon);
                ImageViewCompat.setImageTintList(track3Button, ColorStateList.valueOf(white));
            } else {
                volumeSeekBar3.setProgress(0);
                track3Button.setImageDrawable(drumOffIcon);
                ImageViewCompat.setImageTintList(track3Button, ColorStateList.valueOf(grey));
            }

            if (state.getExtras().getBoolean("track4")) {
                volumeSeekBar4.setProgress(state.getExtras().getInt("volume_track4", 75));
                track4Button.setImageDrawable(pianoOnIcon);
                ImageViewCompat.setImageTintList(track4Button, ColorStateList.valueOf(white));
            } else {
                volumeSeekBar4.setProgress(0);
                track4Button.setImageDrawable(pianoOffIcon);
                ImageViewCompat.setImageTintList(track4Button, ColorStateList.valueOf(grey));
            }

            if (state.getExtras().getBoolean("track5")) {
                volumeSeekBar5.setProgress(state.getExtras().getInt("volume_track5", 75));
                track5Button.setImageDrawable(bassOnIcon);
                ImageViewCompat.setImageTintList(track5Button, ColorStateList.valueOf(white));
            } else {
                volumeSeekBar5.setProgress(0);
                track5Button.setImageDrawable(bassOffIcon);
                ImageViewCompat.setImageTintList(track5Button, ColorStateList.valueOf(grey));
            }

            // The local factors are replaced by the service's values, defaulting to 1.0, so the
            // labels show what the service reports.
            tempoFactor = state.getExtras().getFloat("tempo", 1.0f);
            pitchFactor = state.getExtras().getFloat("pitch", 1.0f);
            updateTempoPitchLabels();
        }


        // STATE_PLAYING restarts the timer on every playing update; the other listed states stop
        // it, which also saves pending syncs. States not listed leave the views as they are.
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                progressBar.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageDrawable(pauseIcon);
                controllers.setVisibility(View.VISIBLE);
                startProgressTimer();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                controllers.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageDrawable(playIcon);
                stopProgressTimer();
                break;
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
                progressBar.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageDrawable(playIcon);
                stopProgressTimer();
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                playPauseButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                stopProgressTimer();
                break;
        }

        // The skip buttons are visible only when the state's action flags include skipping in that
        // direction.
        nextButton.setVisibility(
                (state.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) == 0
                        ? View.INVISIBLE : View.VISIBLE);

        prevButton.setVisibility(
                (state.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) == 0
                        ? View.INVISIBLE : View.VISIBLE);
    }
}
