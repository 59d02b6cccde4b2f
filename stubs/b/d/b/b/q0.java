// Stand-in for ExoPlayer's ExoPlayerImpl.
package b.d.b.b;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import b.d.b.b.a2.d1;
import b.d.b.b.i2.TrackGroup;
import b.d.b.b.i2.a0;
import b.d.b.b.i2.o0;
import b.d.b.b.k2.l;
import b.d.b.b.k2.n;
import b.d.b.b.k2.o;
import b.d.b.b.n2.Clock;
import b.d.b.b.n2.d0;
import b.d.b.b.n2.q;
import b.d.b.b.n2.t;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;

/**
 * It decodes nothing, but moves through the states (1 idle, 2 buffering, 3 ready, 4 ended),
 * advances the position by the clock at the set speed, selects tracks, drives the renderers and
 * tells the listeners, all on the application looper.
 */
public final class q0 {
    /** C.TIME_UNSET */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** How often the renderers are rendered while playing, as ExoPlayer does. */
    private static final long RENDER_INTERVAL_MS = 10;

    private final Context context;
    private final g0[] renderers;
    private final n trackSelector;
    private final Clock clock;
    /** The internal player. */
    public final s0 h;
    /** The player's listeners. */
    public final q i;
    /** The handler on the application looper that drives playback. */
    public final d0 f;
    /** The analytics collector, also registered with the bandwidth meter. */
    public d1 o;
    /** The bandwidth meter. */
    public final BandwidthMeter q;
    /** The playback info. */
    public h1 z;
    /** Told after each change of the playback state or of playWhenReady. */
    public Runnable stateListener;

    private z0 mediaItem;
    private o0 trackGroups = new o0();
    private l trackSelections = new l();
    private t mediaClock;
    private final Runnable prepareSource = this::prepareSource;
    private final Runnable render = this::render;

    public q0(Context context, g0[] renderers, n trackSelector, BandwidthMeter bandwidthMeter, d1 analyticsCollector,
            Looper applicationLooper, Clock clock) {
        Log.i("ExoPlayerImpl", "Init " + Integer.toHexString(System.identityHashCode(this)) + " [ExoPlayerLib/2.14.1] ["
                + b.d.b.b.n2.g0.e + "]");
        this.context = context.getApplicationContext();
        this.renderers = renderers;
        this.trackSelector = trackSelector;
        this.clock = clock;
        this.i = new q(applicationLooper, (listener, flags) -> {
            // The listener interface here has no onEvents, so a finished iteration tells nobody.
        });
        this.f = new d0(new Handler(applicationLooper));
        this.h = new s0(renderers, clock);
        this.q = bandwidthMeter;
        this.o = analyticsCollector;
        bandwidthMeter.addEventListener(analyticsCollector);
        this.z = new h1(new x1(TIME_UNSET), new a0.a_2(null), new i1(1f, 1f), clock.d());
    }

    public void addListener(Object listener) {
        i.add(listener);
    }

    public boolean isPlaying() {
        return z.playbackState == 3 && z.playWhenReady && z.playbackSuppressionReason == 0;
    }

    /** The position in microseconds: the last one taken, advanced by the clock at the set speed while playing. */
    private long positionUs() {
        h1 info = z;
        long positionUs = info.t;
        if (isPlaying()) {
            positionUs += (long) ((clock.d() - info.positionUpdateTimeMs) * 1000L * info.playbackParameters.b_4);
        }
        long durationUs = info.timeline.durationUs;
        if (durationUs != TIME_UNSET && positionUs > durationUs) {
            positionUs = durationUs;
        }
        return positionUs;
    }

    /** Takes the position now, before anything that changes how it advances. */
    private void settlePosition() {
        long positionUs = positionUs();
        z.t = positionUs;
        z.r_2 = positionUs;
        z.positionUpdateTimeMs = clock.d();
    }

    public long getCurrentPosition() {
        return positionUs() / 1000L;
    }

    /** The duration in milliseconds, or TIME_UNSET while not known. */
    public long getDuration() {
        long durationUs = z.timeline.durationUs;
        return durationUs == TIME_UNSET ? TIME_UNSET : durationUs / 1000L;
    }

    /** Replaces the media; a player that is not idle goes on to prepare it. */
    public void setMediaItem(final z0 item) {
        f.b_4.removeCallbacks(prepareSource);
        disableRenderers();
        mediaItem = item;
        trackGroups = new o0();
        trackSelections = new l();
        h1 info = z.a(new a0.a_2(item));
        info.c = info.loadingMediaPeriodId;
        info.timeline = new x1(TIME_UNSET);
        info.t = 0L;
        info.r_2 = 0L;
        info.positionUpdateTimeMs = clock.d();
        z = info;
        final x1 timeline = info.timeline;
        final o0 groups = trackGroups;
        final l selections = trackSelections;
        i.b(0, listener -> ((j1.c_2) listener).s(timeline, 0));
        i.b(1, listener -> ((j1.c_2) listener).J(item, 3));
        i.b(2, listener -> ((j1.c_2) listener).W(groups, selections));
        if (z.playbackState != 1) {
            setLoading(true);
            setPlaybackState(2);
            f.b_4.post(prepareSource);
        }
        i.a();
    }

    public void prepare() {
        if (z.playbackState != 1 || mediaItem == null) {
            return;
        }
        setLoading(true);
        setPlaybackState(2);
        i.a();
        f.b_4.post(prepareSource);
    }

    /** Opens the media, reads its duration and tracks, selects tracks, enables the renderers and becomes ready. */
    private void prepareSource() {
        long durationUs = TIME_UNSET;
        int trackCount = 1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Uri uri = mediaItem.uri;
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                String path = uri.getScheme() == null ? uri.toString() : uri.getPath();
                if (!new File(path).canRead()) {
                    throw new FileNotFoundException(path);
                }
                // The container is read with mp4parser: under the JVM host the framework's
                // retriever knows no file.
                Movie movie = MovieCreator.build(path);
                trackCount = movie.getTracks().size();
                durationUs = 0L;
                for (Track track : movie.getTracks()) {
                    durationUs = Math.max(durationUs, track.getDuration() * 1000000L / track.getTrackMetaData().getTimescale());
                    track.close();
                }
            } else {
                InputStream stream = context.getContentResolver().openInputStream(uri);
                if (stream == null) {
                    throw new FileNotFoundException(uri.toString());
                }
                stream.close();
                retriever.setDataSource(context, uri);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    durationUs = Long.parseLong(duration) * 1000L;
                }
                String tracks = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS);
                if (tracks != null) {
                    trackCount = Integer.parseInt(tracks);
                }
            }
            retriever.release();
        } catch (IOException e) {
            fail(new n0(n0.TYPE_SOURCE, e));
            return;
        } catch (RuntimeException e) {
            fail(new n0(n0.TYPE_SOURCE, new IOException(e)));
            return;
        }

        final x1 timeline = new x1(durationUs);
        TrackGroup[] groups = new TrackGroup[trackCount];
        for (int index = 0; index < trackCount; index++) {
            groups[index] = new TrackGroup(index);
        }
        o result;
        try {
            result = trackSelector.b(renderers, new o0(groups), z.c, timeline);
        } catch (n0 e) {
            fail(e);
            return;
        }
        trackGroups = new o0(groups);
        trackSelections = result.selections;
        mediaClock = null;
        for (int index = 0; index < renderers.length; index++) {
            if (result.rendererConfigurations[index] != null) {
                renderers[index].enable(z.t);
                if (mediaClock == null) {
                    mediaClock = renderers[index].w();
                }
            }
        }
        if (mediaClock != null) {
            mediaClock.x(z.playbackParameters);
        }
        trackSelector.a(result.info);
        z.timeline = timeline;
        final o0 groupsNow = trackGroups;
        final l selectionsNow = trackSelections;
        i.b(0, listener -> ((j1.c_2) listener).s(timeline, 1));
        i.b(2, listener -> ((j1.c_2) listener).W(groupsNow, selectionsNow));
        setLoading(false);
        setPlaybackState(3);
        i.a();
    }

    /** The error goes to the listeners and the player becomes idle. */
    private void fail(final n0 error) {
        Log.e("ExoPlayerImpl", "Playback error", error);
        disableRenderers();
        i.b(11, listener -> ((j1.c_2) listener).n(error));
        setLoading(false);
        setPlaybackState(1);
        i.a();
    }

    private void setLoading(final boolean isLoading) {
        if (z.isLoading != isLoading) {
            z.isLoading = isLoading;
            i.b(4, listener -> ((j1.c_2) listener).q(isLoading));
        }
    }

    /** Changes the state and queues the events for it; the caller flushes them. */
    private void setPlaybackState(final int playbackState) {
        if (z.playbackState == playbackState) {
            return;
        }
        boolean wasPlaying = isPlaying();
        settlePosition();
        z = z.g(playbackState);
        final boolean playWhenReady = z.playWhenReady;
        i.b(-1, listener -> ((j1.c_2) listener).C(playWhenReady, playbackState));
        i.b(5, listener -> ((j1.c_2) listener).f(playbackState));
        playingChanged(wasPlaying);
    }

    /** setPlayWhenReady, with the suppression reason (1 for a transient loss of audio focus) and the change reason. */
    public void setPlayWhenReady(final boolean playWhenReady, final int playbackSuppressionReason, final int reason) {
        if (z.playWhenReady == playWhenReady && z.playbackSuppressionReason == playbackSuppressionReason) {
            return;
        }
        boolean wasPlaying = isPlaying();
        boolean playWhenReadyChanged = z.playWhenReady != playWhenReady;
        boolean suppressionChanged = z.playbackSuppressionReason != playbackSuppressionReason;
        settlePosition();
        z.playWhenReady = playWhenReady;
        z.playbackSuppressionReason = playbackSuppressionReason;
        final int playbackState = z.playbackState;
        if (playWhenReadyChanged) {
            i.b(-1, listener -> ((j1.c_2) listener).C(playWhenReady, playbackState));
            i.b(6, listener -> ((j1.c_2) listener).U(playWhenReady, reason));
        }
        if (suppressionChanged) {
            i.b(7, listener -> ((j1.c_2) listener).v(playbackSuppressionReason));
        }
        playingChanged(wasPlaying);
        i.a();
    }

    /** Starts or stops the renderers and the rendering, and tells whether playing changed. */
    private void playingChanged(boolean wasPlaying) {
        final boolean playing = isPlaying();
        f.b_4.removeCallbacks(render);
        for (g0 renderer : renderers) {
            if (playing) {
                renderer.start();
            } else {
                renderer.stop();
            }
        }
        if (playing) {
            f.b_4.postDelayed(render, RENDER_INTERVAL_MS);
        }
        if (wasPlaying != playing) {
            i.b(8, listener -> ((j1.c_2) listener).h0(playing));
        }
        if (stateListener != null) {
            stateListener.run();
        }
    }

    /** One step of playback: render at the position, and end at the duration. */
    private void render() {
        long positionUs = positionUs();
        try {
            for (g0 renderer : renderers) {
                if (renderer.getState() == g0.STATE_STARTED) {
                    renderer.o(positionUs, clock.d() * 1000L);
                }
            }
        } catch (n0 e) {
            fail(e);
            return;
        }
        long durationUs = z.timeline.durationUs;
        if (durationUs != TIME_UNSET && positionUs >= durationUs) {
            setPlaybackState(4);
            i.a();
        } else {
            f.b_4.postDelayed(render, RENDER_INTERVAL_MS);
        }
    }

    /** Moves to the position (held within the media); an ended player becomes ready again. */
    public void seekTo(long positionMs) {
        final j1.e_2 oldPosition = new j1.e_2(getCurrentPosition());
        long positionUs = Math.max(0L, positionMs) * 1000L;
        long durationUs = z.timeline.durationUs;
        if (durationUs != TIME_UNSET && positionUs > durationUs) {
            positionUs = durationUs;
        }
        z.t = positionUs;
        z.r_2 = positionUs;
        z.positionUpdateTimeMs = clock.d();
        for (g0 renderer : renderers) {
            if (renderer.getState() != g0.STATE_DISABLED) {
                renderer.resetPosition(positionUs);
            }
        }
        final j1.e_2 newPosition = new j1.e_2(positionUs / 1000L);
        i.b(12, listener -> ((j1.c_2) listener).e(oldPosition, newPosition, 1));
        if (z.playbackState == 4) {
            setPlaybackState(3);
        }
        i.b(-1, listener -> ((j1.c_2) listener).a());
        i.a();
    }

    /** Sets speed and pitch through the renderers' media clock; the position advances at the new speed. */
    public void setPlaybackParameters(final i1 playbackParameters) {
        settlePosition();
        z.playbackParameters = playbackParameters;
        if (mediaClock != null) {
            mediaClock.x(playbackParameters);
        }
        i.b(13, listener -> ((j1.c_2) listener).Z(playbackParameters));
        i.a();
    }

    private void disableRenderers() {
        f.b_4.removeCallbacks(render);
        for (g0 renderer : renderers) {
            renderer.stop();
            renderer.disable();
        }
        mediaClock = null;
    }
}
