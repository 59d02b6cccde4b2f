// Stand-in for ExoPlayer's ExoPlayerImpl.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.util.MediaClock;
import com.google.android.exoplayer2.util.SystemHandlerWrapper;
import com.google.android.exoplayer2.util.Util;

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
public final class ExoPlayerImpl {
    /** C.TIME_UNSET */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** How often the renderers are rendered while playing, as ExoPlayer does. */
    private static final long RENDER_INTERVAL_MS = 10;

    private final Context context;
    private final BaseRenderer[] renderers;
    private final MappingTrackSelector trackSelector;
    private final Clock clock;
    /** The internal player. */
    public final ExoPlayerImplInternal internalPlayer;
    /** The player's listeners. */
    public final ListenerSet listeners;
    /** The handler on the application looper that drives playback. */
    public final SystemHandlerWrapper playbackInfoUpdateHandler;
    /** The analytics collector, also registered with the bandwidth meter. */
    public AnalyticsCollector analyticsCollector;
    /** The bandwidth meter. */
    public final DefaultBandwidthMeter bandwidthMeter;
    /** The playback info. */
    public PlaybackInfo playbackInfo;
    /** Told after each change of the playback state or of playWhenReady. */
    public Runnable stateListener;

    private MediaItem mediaItem;
    private TrackGroupArray trackGroups = new TrackGroupArray();
    private TrackSelectionArray trackSelections = new TrackSelectionArray();
    private MediaClock mediaClock;
    private final Runnable prepareSource = this::prepareSource;
    private final Runnable render = this::render;

    public ExoPlayerImpl(Context context, BaseRenderer[] renderers, MappingTrackSelector trackSelector, DefaultBandwidthMeter bandwidthMeter, AnalyticsCollector analyticsCollector,
            Looper applicationLooper, Clock clock) {
        Log.i("ExoPlayerImpl", "Init " + Integer.toHexString(System.identityHashCode(this)) + " [ExoPlayerLib/2.14.1] ["
                + Util.DEVICE_DEBUG_INFO + "]");
        this.context = context.getApplicationContext();
        this.renderers = renderers;
        this.trackSelector = trackSelector;
        this.clock = clock;
        this.listeners = new ListenerSet(applicationLooper, (listener, flags) -> {
            // The listener interface here has no onEvents, so a finished iteration tells nobody.
        });
        this.playbackInfoUpdateHandler = new SystemHandlerWrapper(new Handler(applicationLooper));
        this.internalPlayer = new ExoPlayerImplInternal(renderers, clock);
        this.bandwidthMeter = bandwidthMeter;
        this.analyticsCollector = analyticsCollector;
        bandwidthMeter.addEventListener(analyticsCollector);
        this.playbackInfo = new PlaybackInfo(new Timeline(TIME_UNSET), new MediaSource.MediaPeriodId(null), new PlaybackParameters(1f, 1f), clock.elapsedRealtime());
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public boolean isPlaying() {
        return playbackInfo.playbackState == 3 && playbackInfo.playWhenReady && playbackInfo.playbackSuppressionReason == 0;
    }

    /** The position in microseconds: the last one taken, advanced by the clock at the set speed while playing. */
    private long positionUs() {
        PlaybackInfo info = playbackInfo;
        long positionUs = info.positionUs;
        if (isPlaying()) {
            positionUs += (long) ((clock.elapsedRealtime() - info.positionUpdateTimeMs) * 1000L * info.playbackParameters.speed);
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
        playbackInfo.positionUs = positionUs;
        playbackInfo.bufferedPositionUs = positionUs;
        playbackInfo.positionUpdateTimeMs = clock.elapsedRealtime();
    }

    public long getCurrentPosition() {
        return positionUs() / 1000L;
    }

    /** The duration in milliseconds, or TIME_UNSET while not known. */
    public long getDuration() {
        long durationUs = playbackInfo.timeline.durationUs;
        return durationUs == TIME_UNSET ? TIME_UNSET : durationUs / 1000L;
    }

    /** Replaces the media; a player that is not idle goes on to prepare it. */
    public void setMediaItem(final MediaItem item) {
        playbackInfoUpdateHandler.handler.removeCallbacks(prepareSource);
        disableRenderers();
        mediaItem = item;
        trackGroups = new TrackGroupArray();
        trackSelections = new TrackSelectionArray();
        PlaybackInfo info = playbackInfo.copyWithLoadingMediaPeriodId(new MediaSource.MediaPeriodId(item));
        info.periodId = info.loadingMediaPeriodId;
        info.timeline = new Timeline(TIME_UNSET);
        info.positionUs = 0L;
        info.bufferedPositionUs = 0L;
        info.positionUpdateTimeMs = clock.elapsedRealtime();
        playbackInfo = info;
        final Timeline timeline = info.timeline;
        final TrackGroupArray groups = trackGroups;
        final TrackSelectionArray selections = trackSelections;
        listeners.queueEvent(0, listener -> ((Player.EventListener) listener).onTimelineChanged(timeline, 0));
        listeners.queueEvent(1, listener -> ((Player.EventListener) listener).onMediaItemTransition(item, 3));
        listeners.queueEvent(2, listener -> ((Player.EventListener) listener).onTracksChanged(groups, selections));
        if (playbackInfo.playbackState != 1) {
            setLoading(true);
            setPlaybackState(2);
            playbackInfoUpdateHandler.handler.post(prepareSource);
        }
        listeners.flushEvents();
    }

    public void prepare() {
        // With no media the player stays idle here. ExoPlayer goes to ended (4) when prepared with
        // an empty playlist.
        if (playbackInfo.playbackState != 1 || mediaItem == null) {
            return;
        }
        setLoading(true);
        setPlaybackState(2);
        listeners.flushEvents();
        playbackInfoUpdateHandler.handler.post(prepareSource);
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
            fail(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e));
            return;
        } catch (RuntimeException e) {
            fail(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, new IOException(e)));
            return;
        }

        final Timeline timeline = new Timeline(durationUs);
        TrackGroup[] groups = new TrackGroup[trackCount];
        for (int index = 0; index < trackCount; index++) {
            groups[index] = new TrackGroup(index);
        }
        TrackSelectorResult result;
        try {
            result = trackSelector.selectTracks(renderers, new TrackGroupArray(groups), playbackInfo.periodId, timeline);
        } catch (ExoPlaybackException e) {
            fail(e);
            return;
        }
        trackGroups = new TrackGroupArray(groups);
        trackSelections = result.selections;
        mediaClock = null;
        for (int index = 0; index < renderers.length; index++) {
            if (result.rendererConfigurations[index] != null) {
                renderers[index].enable(playbackInfo.positionUs);
                if (mediaClock == null) {
                    mediaClock = renderers[index].getMediaClock();
                }
            }
        }
        if (mediaClock != null) {
            mediaClock.setPlaybackParameters(playbackInfo.playbackParameters);
        }
        trackSelector.onSelectionActivated(result.info);
        playbackInfo.timeline = timeline;
        final TrackGroupArray groupsNow = trackGroups;
        final TrackSelectionArray selectionsNow = trackSelections;
        listeners.queueEvent(0, listener -> ((Player.EventListener) listener).onTimelineChanged(timeline, 1));
        listeners.queueEvent(2, listener -> ((Player.EventListener) listener).onTracksChanged(groupsNow, selectionsNow));
        setLoading(false);
        setPlaybackState(3);
        listeners.flushEvents();
    }

    /** The error goes to the listeners and the player becomes idle. */
    private void fail(final ExoPlaybackException error) {
        Log.e("ExoPlayerImpl", "Playback error", error);
        disableRenderers();
        listeners.queueEvent(11, listener -> ((Player.EventListener) listener).onPlayerError(error));
        setLoading(false);
        setPlaybackState(1);
        listeners.flushEvents();
    }

    private void setLoading(final boolean isLoading) {
        if (playbackInfo.isLoading != isLoading) {
            playbackInfo.isLoading = isLoading;
            listeners.queueEvent(4, listener -> ((Player.EventListener) listener).onIsLoadingChanged(isLoading));
        }
    }

    /** Changes the state and queues the events for it; the caller flushes them. */
    private void setPlaybackState(final int playbackState) {
        if (playbackInfo.playbackState == playbackState) {
            return;
        }
        boolean wasPlaying = isPlaying();
        settlePosition();
        playbackInfo = playbackInfo.copyWithPlaybackState(playbackState);
        final boolean playWhenReady = playbackInfo.playWhenReady;
        listeners.queueEvent(-1, listener -> ((Player.EventListener) listener).onPlayerStateChanged(playWhenReady, playbackState));
        listeners.queueEvent(5, listener -> ((Player.EventListener) listener).onPlaybackStateChanged(playbackState));
        playingChanged(wasPlaying);
    }

    /** setPlayWhenReady, with the suppression reason (1 for a transient loss of audio focus) and the change reason. */
    public void setPlayWhenReady(final boolean playWhenReady, final int playbackSuppressionReason, final int reason) {
        if (playbackInfo.playWhenReady == playWhenReady && playbackInfo.playbackSuppressionReason == playbackSuppressionReason) {
            return;
        }
        boolean wasPlaying = isPlaying();
        boolean playWhenReadyChanged = playbackInfo.playWhenReady != playWhenReady;
        boolean suppressionChanged = playbackInfo.playbackSuppressionReason != playbackSuppressionReason;
        settlePosition();
        playbackInfo.playWhenReady = playWhenReady;
        playbackInfo.playbackSuppressionReason = playbackSuppressionReason;
        final int playbackState = playbackInfo.playbackState;
        if (playWhenReadyChanged) {
            listeners.queueEvent(-1, listener -> ((Player.EventListener) listener).onPlayerStateChanged(playWhenReady, playbackState));
            listeners.queueEvent(6, listener -> ((Player.EventListener) listener).onPlayWhenReadyChanged(playWhenReady, reason));
        }
        if (suppressionChanged) {
            listeners.queueEvent(7, listener -> ((Player.EventListener) listener).onPlaybackSuppressionReasonChanged(playbackSuppressionReason));
        }
        playingChanged(wasPlaying);
        listeners.flushEvents();
    }

    /** Starts or stops the renderers and the rendering, and tells whether playing changed. */
    private void playingChanged(boolean wasPlaying) {
        final boolean playing = isPlaying();
        playbackInfoUpdateHandler.handler.removeCallbacks(render);
        for (BaseRenderer renderer : renderers) {
            if (playing) {
                renderer.start();
            } else {
                renderer.stop();
            }
        }
        if (playing) {
            playbackInfoUpdateHandler.handler.postDelayed(render, RENDER_INTERVAL_MS);
        }
        if (wasPlaying != playing) {
            listeners.queueEvent(8, listener -> ((Player.EventListener) listener).onIsPlayingChanged(playing));
        }
        if (stateListener != null) {
            stateListener.run();
        }
    }

    /** One step of playback: render at the position, and end at the duration. */
    private void render() {
        long positionUs = positionUs();
        try {
            for (BaseRenderer renderer : renderers) {
                if (renderer.getState() == BaseRenderer.STATE_STARTED) {
                    renderer.render(positionUs, clock.elapsedRealtime() * 1000L);
                }
            }
        } catch (ExoPlaybackException e) {
            fail(e);
            return;
        }
        // The player ends when the clock-driven position reaches the duration, not when the
        // renderers report they have ended as in ExoPlayer. With an unknown duration it never
        // ends.
        long durationUs = playbackInfo.timeline.durationUs;
        if (durationUs != TIME_UNSET && positionUs >= durationUs) {
            setPlaybackState(4);
            listeners.flushEvents();
        } else {
            playbackInfoUpdateHandler.handler.postDelayed(render, RENDER_INTERVAL_MS);
        }
    }

    /** Moves to the position (held within the media); an ended player becomes ready again. */
    public void seekTo(long positionMs) {
        final Player.PositionInfo oldPosition = new Player.PositionInfo(getCurrentPosition());
        long positionUs = Math.max(0L, positionMs) * 1000L;
        long durationUs = playbackInfo.timeline.durationUs;
        if (durationUs != TIME_UNSET && positionUs > durationUs) {
            positionUs = durationUs;
        }
        playbackInfo.positionUs = positionUs;
        playbackInfo.bufferedPositionUs = positionUs;
        playbackInfo.positionUpdateTimeMs = clock.elapsedRealtime();
        for (BaseRenderer renderer : renderers) {
            if (renderer.getState() != BaseRenderer.STATE_DISABLED) {
                renderer.resetPosition(positionUs);
            }
        }
        final Player.PositionInfo newPosition = new Player.PositionInfo(positionUs / 1000L);
        listeners.queueEvent(12, listener -> ((Player.EventListener) listener).onPositionDiscontinuity(oldPosition, newPosition, 1));
        // An ended player goes straight to ready here. ExoPlayer moves to buffering (2) after any
        // seek made outside idle.
        if (playbackInfo.playbackState == 4) {
            setPlaybackState(3);
        }
        listeners.queueEvent(-1, listener -> ((Player.EventListener) listener).onSeekProcessed());
        listeners.flushEvents();
    }

    /** Sets speed and pitch through the renderers' media clock; the position advances at the new speed. */
    public void setPlaybackParameters(final PlaybackParameters playbackParameters) {
        // Parameters equal to the current ones are applied and reported again here, where
        // ExoPlayer returns early.
        settlePosition();
        playbackInfo.playbackParameters = playbackParameters;
        if (mediaClock != null) {
            mediaClock.setPlaybackParameters(playbackParameters);
        }
        listeners.queueEvent(13, listener -> ((Player.EventListener) listener).onPlaybackParametersChanged(playbackParameters));
        listeners.flushEvents();
    }

    private void disableRenderers() {
        playbackInfoUpdateHandler.handler.removeCallbacks(render);
        for (BaseRenderer renderer : renderers) {
            renderer.stop();
            renderer.disable();
        }
        mediaClock = null;
    }
}
