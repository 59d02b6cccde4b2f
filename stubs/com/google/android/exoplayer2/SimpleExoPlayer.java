// Stand-in for ExoPlayer's SimpleExoPlayer (and its Builder).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.List;

public final class SimpleExoPlayer {
    private final Looper applicationLooper;
    private final BaseRenderer[] renderers;
    private float audioVolume = 1f;

    /** The player. */
    public final ExoPlayerImpl player;
    /** The analytics collector. */
    public final AnalyticsCollector analyticsCollector;
    /** The becoming-noisy handling, left off. */
    public final AudioBecomingNoisyManager audioBecomingNoisyManager;
    /** The audio focus manager. */
    public final AudioFocusManager audioFocusManager;
    /** The stream volume manager. */
    public final StreamVolumeManager streamVolumeManager;
    /** The wake lock manager. */
    public final WakeLockManager wakeLockManager;
    /** The Wi-Fi lock manager. */
    public final WifiLockManager wifiLockManager;
    /** The audio track that keeps the audio session id below API 21; none is made here. */
    public AudioTrack keepSessionIdAudioTrack;
    /** The video surface; this player plays audio only, so none is set. */
    public Surface ownedSurface;
    /** Whether a priority task manager was joined; none is. */
    public boolean isPriorityTaskManagerRegistered;
    /** The current subtitle cues. */
    public List currentCues = Collections.emptyList();
    public boolean playerReleased;

    private SimpleExoPlayer(Builder builder) {
        applicationLooper = builder.looper;
        Clock clock = new Clock();
        analyticsCollector = new AnalyticsCollector(applicationLooper, clock);
        Handler eventHandler = new Handler(applicationLooper);
        // Audio renderer events go to a listener with no overrides, so none reach the analytics
        // collector, unlike ExoPlayer, whose component listener forwards them.
        renderers = builder.renderersFactory.createRenderers(eventHandler, new AudioRendererEventListener() {
        });
        player = new ExoPlayerImpl(builder.context, renderers, builder.trackSelector, new DefaultBandwidthMeter(), analyticsCollector, applicationLooper, clock);
        analyticsCollector.player = player;
        player.stateListener = this::updateWakeAndWifiLock;
        audioFocusManager = new AudioFocusManager(this);
        audioBecomingNoisyManager = new AudioBecomingNoisyManager(builder.context, () -> {
            // Becoming noisy goes through the audio focus manager here and, since playWhenReady is
            // false, always reports reason 1; ExoPlayer passes PLAYER_COMMAND_DO_NOT_PLAY and
            // reason 3, audio becoming noisy.
            int playerCommand = audioFocusManager.updateAudioFocus(false, getPlaybackState());
            updatePlayWhenReady(false, playerCommand, getPlayWhenReadyChangeReason(false, playerCommand));
        });
        streamVolumeManager = new StreamVolumeManager(builder.context);
        wakeLockManager = new WakeLockManager();
        wifiLockManager = new WifiLockManager();
    }

    public void verifyApplicationThread() {
        if (Looper.myLooper() != applicationLooper) {
            Log.w("SimpleExoPlayer", "Player is accessed on the wrong thread.", new IllegalStateException());
        }
    }

    public void addListener(Player.EventListener listener) {
        player.addListener(listener);
    }

    public void setMediaItem(MediaItem mediaItem) {
        verifyApplicationThread();
        player.setMediaItem(mediaItem);
    }

    public void prepare() {
        verifyApplicationThread();
        player.prepare();
    }

    /** 1 idle, 2 buffering, 3 ready, 4 ended */
    public int getPlaybackState() {
        return player.playbackInfo.playbackState;
    }

    public boolean getPlayWhenReady() {
        return player.playbackInfo.playWhenReady;
    }

    /** The position in milliseconds. */
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /** The duration in milliseconds, or C.TIME_UNSET (a negative value) while not known. */
    public long getDuration() {
        return player.getDuration();
    }

    public void seekTo(long positionMs) {
        verifyApplicationThread();
        player.seekTo(positionMs);
    }

    /** Speed and pitch; the position advances at the speed. */
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        verifyApplicationThread();
        player.setPlaybackParameters(playbackParameters);
    }

    /** The change reason: 2 audio focus loss, 1 user request. */
    public static int getPlayWhenReadyChangeReason(boolean playWhenReady, int playerCommand) {
        return playWhenReady && playerCommand != AudioFocusManager.PLAYER_COMMAND_PLAY_WHEN_READY ? 2 : 1;
    }

    public void updatePlayWhenReady(boolean playWhenReady, int playerCommand, int playWhenReadyChangeReason) {
        playWhenReady = playWhenReady && playerCommand != AudioFocusManager.PLAYER_COMMAND_DO_NOT_PLAY;
        int playbackSuppressionReason = playWhenReady && playerCommand != AudioFocusManager.PLAYER_COMMAND_PLAY_WHEN_READY ? 1 : 0;
        player.setPlayWhenReady(playWhenReady, playbackSuppressionReason, playWhenReadyChangeReason);
    }

    /** The volume, 0 to 1, goes to the audio sinks. */
    public void setVolume(float volume) {
        verifyApplicationThread();
        volume = Util.constrainValue(volume, 0f, 1f);
        if (audioVolume == volume) {
            return;
        }
        audioVolume = volume;
        // The volume is set on each audio sink directly on the calling thread, without the audio
        // focus volume multiplier and without telling listeners; ExoPlayer sends it to the
        // renderers as player messages.
        for (BaseRenderer renderer : renderers) {
            if (renderer instanceof MediaCodecAudioRenderer) {
                ((MediaCodecAudioRenderer) renderer).audioSink.setVolume(volume);
            }
        }
    }

    /** The player keeps awake while it is to play and is buffering or ready. */
    private void updateWakeAndWifiLock() {
        int playbackState = getPlaybackState();
        boolean stayAwake = getPlayWhenReady() && (playbackState == 2 || playbackState == 3);
        wakeLockManager.stayAwake = stayAwake;
        wakeLockManager.updateWakeLock();
        wifiLockManager.stayAwake = stayAwake;
        wifiLockManager.updateWifiLock();
    }

    public static final class Builder {
        private final Context context;
        private final DefaultRenderersFactory renderersFactory;
        private final Looper looper;
        /**
         * This stays null unless setTrackSelector is called; ExoPlayer's Builder starts with a
         * DefaultTrackSelector.
         */
        private MappingTrackSelector trackSelector;

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
            this.context = context.getApplicationContext();
            this.renderersFactory = renderersFactory;
            this.looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }

        public Builder setTrackSelector(MappingTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(this);
        }
    }
}
