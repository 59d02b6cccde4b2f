/*
 * Runs a SimpleExoPlayer for a media service: it turns player states into media session states,
 * reacts to audio focus changes and to the audio-becoming-noisy broadcast, and tears the player
 * down step by step. Player events arrive on PlayerListener, which casts callback to
 * PlaybackManager to report the position, move through the queue when a track ends, or report
 * errors. Focus changes update audioFocusState and playRequested, and applyAudioFocus then either
 * pauses or sets the volume and resumes. pause() turns play-when-ready off and calls
 * release(false), which only drops wifiLock. release(true) also shuts down the player's internals,
 * detaches playerListener, sets player to null and sets pendingPlay.
 */
package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.wifi.WifiManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.Surface;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.AudioFocusManager;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerImpl;
import com.google.android.exoplayer2.ExoPlayerImplInternal;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackInfo;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerEventListenerDefaults;
import com.google.android.exoplayer2.ReleaseTimeoutEvent;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.StreamVolumeManager;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.WakeLockManager;
import com.google.android.exoplayer2.WifiLockManager;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.PlayerReleasedEvent;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.util.SystemHandlerWrapper;
import com.google.android.exoplayer2.util.Util;

import io.brun.cedric.karaokemymusic.MusicService;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.util.Logger;
import app.browser.MediaLibrary;

/**
 * Holds at most one player in player, which becomes null after release(true); the methods below
 * check for null, except applyAudioFocus and the listener callbacks, which depend on their
 * callers.
 */
public final class AudioPlayer implements RendererCallback {
    public static final String TAG = Logger.makeLogTag(AudioPlayer.class);

    public final MediaLibrary browserCallback;
    public SimpleExoPlayer player;

    /**
     * Holds the application context, not the context that was passed in; noisyReceiver is
     * registered and unregistered on this same context, as unregisterReceiver requires.
     */
    public final Context context;
    public final AudioManager audioManager;

    /**
     * A full-mode Wi-Fi lock created once in the constructor; release() checks isHeld() so it
     * never releases a lock that is not held.
     */
    public final WifiManager.WifiLock wifiLock;

    public RendererSet rendererSet;

    // 0: no focus, 1: focus lost but may duck, 2: focused
    public int audioFocusState = 0;
    /**
     * Set by a transient focus loss when play-when-ready was on; applyAudioFocus resumes playback
     * and clears it once focus returns, and release(true) clears it too.
     */
    public boolean playRequested;

    /**
     * The player is not created here, so player starts null and getPlaybackState reports
     * STATE_NONE until a release(true) sets pendingPlay.
     */
    public AudioPlayer(Context context, MediaLibrary browserCallback) {
        this.context = context.getApplicationContext();
        this.browserCallback = browserCallback;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        wifiLock = ((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "uAmp_lock");
    }

    /**
     * PlayerListener casts this to PlaybackManager, so setting any other Listener implementation
     * fails with ClassCastException on the first state change or error.
     */
    public RendererCallback.Listener callback;

    /**
     * Turns play-when-ready off through the player's focus manager so the focus bookkeeping stays
     * in step, then drops the Wi-Fi lock and unregisters noisyReceiver; with a null player only
     * those last two steps run.
     */
    public void pause() {
        if (player != null) {
            // Stop playing once ready, going through the audio focus manager
            player.verifyApplicationThread();
            int focusCommand = player.audioFocusManager.updateAudioFocus(false, player.getPlaybackState());
            player.updatePlayWhenReady(false, focusCommand, SimpleExoPlayer.getPlayWhenReadyChangeReason(false, focusCommand));
        }
        // false keeps the player instance so it can resume later; only the Wi-Fi lock is released.
        release(false);
        // The flag guards unregisterReceiver, which throws IllegalArgumentException for a receiver
        // that is not registered.
        if (receiverRegistered) {
            context.unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Maps ExoPlayer states 1 to 4 onto PlaybackStateCompat: idle and ended both give PAUSED,
     * buffering gives BUFFERING, and ready gives PLAYING or PAUSED depending on play-when-ready.
     * With no player it gives STOPPED once release(true) has set pendingPlay, and NONE before
     * that; an unknown state number falls through to NONE.
     */
    public int getPlaybackState() {
        if (player != null) {
            switch (player.getPlaybackState()) {
                case 1: // idle
                    return PlaybackStateCompat.STATE_PAUSED;
                case 2: // buffering
                    return PlaybackStateCompat.STATE_BUFFERING;
                case 3: // ready
                    return player.getPlayWhenReady() ?
                            PlaybackStateCompat.STATE_PLAYING :
                            PlaybackStateCompat.STATE_PAUSED;
                case 4: // ended
                    return PlaybackStateCompat.STATE_PAUSED;
            }
        } else {
            return pendingPlay ?
                    PlaybackStateCompat.STATE_STOPPED :
                    PlaybackStateCompat.STATE_NONE;
        }
        return PlaybackStateCompat.STATE_NONE;
    }

    /**
     * A resume that is pending after a transient focus loss counts as playing, even while player
     * is paused or null.
     */
    public boolean isPlaying() {
        return playRequested || (player != null && player.getPlayWhenReady());
    }


    /**
     * Set to true by release(true); while player is null it makes getPlaybackState report STOPPED
     * instead of NONE.
     */
    public boolean pendingPlay = false;

    public String sourceUri;

    public PlaybackParameters playbackParameters;

    /**
     * One listener instance for the class's lifetime; release(true) finds it in the player's
     * listener set with equals, so this same object must be the one added to the player.
     */
    public final PlayerListener playerListener = new PlayerListener();

    /**
     * Only state changes and errors carry app logic here; the other callbacks are empty or forward
     * to PlayerEventListenerDefaults.
     */
    public final class PlayerListener implements Player.EventListener {

        /**
         * Idle, buffering and ready push the current position with no error text. Ended advances
         * the queue by one and plays the next item, or stops when skipQueuePosition(1) returns
         * false. Other state values do nothing.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case 1: // idle
                case 2: // buffering
                case 3: // ready
                    if (callback != null) {
                        int state = getPlaybackState();
                        // player is read without a null check; release(true) removes this listener
                        // from the player before it sets player to null.
                        long pos = player.getCurrentPosition();
                        ((PlaybackManager) callback).updatePlaybackState(null, pos);
                    }
                    break;
                case 4: // ended
                    if (callback != null) {
                        // Move on to the next queue item, or stop when there is none
                        PlaybackManager manager = (PlaybackManager) callback;
                        if (manager.queueManager.skipQueuePosition(1)) {
                            manager.handlePlayRequest();
                            manager.queueManager.updateMetadata();
                        } else {
                            manager.handleStopRequest(null);
                        }
                    }
                    break;
            }
        }

        /**
         * Takes the message of the cause that matches error.type (0 source, 1 renderer, 2
         * unexpected), logs it, and reports it to the manager. Each known type needs a non-null
         * cause of the matching class, or the code throws NullPointerException or
         * ClassCastException; an unknown type uses the error's own string.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            String what;
            Throwable cause;
            switch (error.type) {
                case 0: // source error
                    Assertions.checkState(error.type == 0);
                    cause = error.cause;
                    Objects.requireNonNull(cause);
                    what = ((IOException) cause).getMessage();
                    break;
                case 1: // renderer error
                    Assertions.checkState(error.type == 1);
                    cause = error.cause;
                    Objects.requireNonNull(cause);
                    what = ((Exception) cause).getMessage();
                    break;
                case 2: // unexpected error
                    Assertions.checkState(error.type == 2);
                    cause = error.cause;
                    Objects.requireNonNull(cause);
                    what = ((RuntimeException) cause).getMessage();
                    break;
                default:
                    what = "Unknown: " + error;
            }
            Logger.error(TAG, "ExoPlayer error: what=" + what);
            // The error text goes out with position 0, not the current playback position.
            if (callback != null) {
                ((PlaybackManager) callback).updatePlaybackState("ExoPlayer error " + what, 0L);
            }
        }

        /**
         * Left empty; the two-argument overload further down is the one that forwards to
         * PlayerEventListenerDefaults.
         */
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            PlayerEventListenerDefaults.onMediaItemTransition(this, mediaItem, reason);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            PlayerEventListenerDefaults.onPlayWhenReadyChanged(this, playWhenReady, reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            PlayerEventListenerDefaults.onPositionDiscontinuity(this, oldPosition, newPosition, reason);
        }

        @Override
        public void onPlaybackStateChanged(int value) {
            PlayerEventListenerDefaults.onPlaybackStateChanged(this, value);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        /**
         * The int-only overload is left empty, while the PositionInfo overload above forwards to
         * the defaults.
         */
        @Override
        public void onPositionDiscontinuity(int value) {
        }

        @Override
        public void onIsPlayingChanged(boolean flag) {
            PlayerEventListenerDefaults.onIsPlayingChanged(this, flag);
        }

        @Override
        public void onStaticMetadataChanged(List items) {
            PlayerEventListenerDefaults.onStaticMetadataChanged(this, items);
        }

        @Override
        public void onIsLoadingChanged(boolean flag) {
            PlayerEventListenerDefaults.onIsLoadingChanged(this, flag);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            PlayerEventListenerDefaults.onTimelineChanged(this, timeline, reason);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int value) {
            PlayerEventListenerDefaults.onPlaybackSuppressionReasonChanged(this, value);
        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata metadata) {
            PlayerEventListenerDefaults.onMediaMetadataChanged(this, metadata);
        }
    }

    /** Releases the media player when {@code playbackEnded} is set, and the Wi-Fi lock in any case. */
    public final void release(boolean playbackEnded) {
        if (playbackEnded) {
            if (player != null) {
                // Checks that the call is on the player's application thread before any internal
                // field is touched.
                player.verifyApplicationThread();
                // Below SDK 21, the player's keepSessionIdAudioTrack is released and cleared if
                // one exists.
                if (Util.SDK_INT < 21) {
                    AudioTrack keepSessionTrack = player.keepSessionIdAudioTrack;
                    if (keepSessionTrack != null) {
                        keepSessionTrack.release();
                        player.keepSessionIdAudioTrack = null;
                    }
                }
                // Turns off the player's own noisy handling; this class handles that broadcast
                // itself through noisyReceiver.
                player.audioBecomingNoisyManager.setEnabled(false);
                StreamVolumeManager streamVolumeManager = player.streamVolumeManager;
                StreamVolumeManager.VolumeChangeReceiver volumeReceiver = streamVolumeManager.receiver;
                // A failure to unregister is logged and swallowed so teardown can go on; receiver
                // is set to null in both cases, so it is not unregistered a second time.
                if (volumeReceiver != null) {
                    try {
                        streamVolumeManager.applicationContext.unregisterReceiver(volumeReceiver);
                    } catch (RuntimeException e) {
                        com.google.android.exoplayer2.util.Log.w("StreamVolumeManager", "Error unregistering stream volume receiver", e);
                    }
                    streamVolumeManager.receiver = null;
                }
                // Clearing stayAwake before each update lets the player's wake and Wi-Fi lock
                // managers let go of their locks; these are separate from this class's wifiLock.
                WakeLockManager wakeLockManager = player.wakeLockManager;
                wakeLockManager.stayAwake = false;
                wakeLockManager.updateWakeLock();
                WifiLockManager wifiLockManager = player.wifiLockManager;
                wifiLockManager.stayAwake = false;
                wifiLockManager.updateWifiLock();
                AudioFocusManager audioFocusManager = player.audioFocusManager;
                audioFocusManager.playerControl = null;
                audioFocusManager.abandonAudioFocusIfHeld();
                ExoPlayerImpl playerImpl = player.player;
                Objects.requireNonNull(playerImpl);
                // The log line names the player by its identity hash, together with device info
                // and the registered module names; those names are read while holding the
                // ExoPlayerLibraryInfo class lock.
                String hash = Integer.toHexString(System.identityHashCode(playerImpl));
                String deviceInfo = Util.DEVICE_DEBUG_INFO;
                String registeredModules;
                synchronized (ExoPlayerLibraryInfo.class) {
                    registeredModules = ExoPlayerLibraryInfo.registeredModules;
                }
                Log.i("ExoPlayerImpl", "Release " + hash + " [" + "ExoPlayerLib/2.14.1"
                        + "] [" + deviceInfo + "] [" + registeredModules + "]");
                ExoPlayerImplInternal internalPlayer = playerImpl.internalPlayer;
                boolean released;
                synchronized (internalPlayer) {
                    // A message goes to the playback thread only if the internal player is not
                    // already released and its thread is alive; otherwise the player counts as
                    // released at once and there is no wait.
                    if (!internalPlayer.released && internalPlayer.internalPlaybackThread.isAlive()) {
                        internalPlayer.handler.sendEmptyMessage(7);
                        long remainingMs = internalPlayer.releaseTimeoutMs;
                        // Wait for the playback thread to finish, up to the release timeout
                        synchronized (internalPlayer) {
                            // The inner synchronized re-enters the lock already held. The deadline
                            // is set once, and the loop ends when released turns true or the time
                            // runs out.
                            long deadlineMs = internalPlayer.clock.elapsedRealtime() + remainingMs;
                            boolean wasInterrupted = false;
                            while (!internalPlayer.released && remainingMs > 0L) {
                                try {
                                    internalPlayer.clock.onThreadBlocked();
                                    internalPlayer.wait(remainingMs);
                                } catch (InterruptedException e) {
                                    wasInterrupted = true;
                                }
                                // Remaining time is recomputed from the fixed deadline, so
                                // wake-ups never extend the total wait: with a 500 ms release timeout and a wake
                                // after 200 ms, 300 ms remain.
                                remainingMs = deadlineMs - internalPlayer.clock.elapsedRealtime();
                            }
                            // An interrupt during the wait does not cut the wait short. The
                            // thread's interrupt flag is set again afterwards so the caller can
                            // still see it.
                            if (wasInterrupted) {
                                Thread.currentThread().interrupt();
                            }
                        }
                        released = internalPlayer.released;
                    } else {
                        released = true;
                    }
                }
                // After a timed-out wait, the player's listeners get a release-timeout event,
                // which is flushed at once, before the listener set is released below.
                if (!released) {
                    ListenerSet implListeners = playerImpl.listeners;
                    implListeners.queueEvent(11, ReleaseTimeoutEvent.INSTANCE);
                    implListeners.flushEvents();
                }
                // Releases the listener set, drops pending playback-info messages, and stops
                // analytics from listening to bandwidth updates.
                playerImpl.listeners.release();
                playerImpl.playbackInfoUpdateHandler.handler.removeCallbacksAndMessages(null);
                AnalyticsCollector implAnalytics = playerImpl.analyticsCollector;
                if (implAnalytics != null) {
                    playerImpl.bandwidthMeter.removeEventListener(implAnalytics);
                }
                // Playback info becomes idle, with the loading period equal to the playing one,
                // the buffered position equal to the current position, and the total buffered
                // duration set to zero.
                PlaybackInfo idleInfo = playerImpl.playbackInfo.copyWithPlaybackState(1);
                playerImpl.playbackInfo = idleInfo;
                PlaybackInfo resetInfo = idleInfo.copyWithLoadingMediaPeriodId(idleInfo.periodId);
                playerImpl.playbackInfo = resetInfo;
                resetInfo.bufferedPositionUs = resetInfo.positionUs;
                playerImpl.playbackInfo.totalBufferedDurationUs = 0L;
                // Records a player-released event time under a fixed key and posts the event to
                // the analytics listeners' handler under that same key.
                AnalyticsCollector analytics = player.analyticsCollector;
                AnalyticsListener.EventTime eventTime = analytics.generateCurrentPlayerMediaPeriodEventTime();
                analytics.eventTimes.put(1036, eventTime);
                ListenerSet analyticsListeners = analytics.listeners;
                PlayerReleasedEvent releaseEvent = new PlayerReleasedEvent(eventTime);
                SystemHandlerWrapper handler = analyticsListeners.handler;
                Objects.requireNonNull(handler);
                SystemHandlerWrapper.SystemMessage message = SystemHandlerWrapper.obtainSystemMessage();
                message.message = handler.handler.obtainMessage(1, 1036, 0, releaseEvent);
                message.sendToTarget();
                Surface surface = player.ownedSurface;
                if (surface != null) {
                    surface.release();
                    player.ownedSurface = null;
                }
                if (player.isPriorityTaskManagerRegistered) {
                    Objects.requireNonNull(null);
                    throw null;
                }
                // Empties the cues and sets playerReleased so the instance reads as released.
                player.currentCues = Collections.emptyList();
                player.playerReleased = true;
                // Detach our listener from the released player
                SimpleExoPlayer releasedPlayer = player;
                PlayerListener listener = this.playerListener;
                ListenerSet listenerSet = releasedPlayer.player.listeners;
                // Every holder of our listener is marked released; the release callback runs only
                // for holders whose needsIterationFinishedEvent flag is set.
                for (Iterator iterator = listenerSet.listeners.iterator(); iterator.hasNext();) {
                    ListenerSet.ListenerHolder holder = (ListenerSet.ListenerHolder) iterator.next();
                    if (holder.listener.equals(listener)) {
                        ListenerSet.IterationFinishedEvent releaseCallback = listenerSet.iterationFinishedEvent;
                        holder.released = true;
                        if (holder.needsIterationFinishedEvent) {
                            releaseCallback.invoke(holder.listener, holder.flagsBuilder.build());
                        }
                        listenerSet.listeners.remove(holder);
                    }
                }
                // After this, isPlaying() returns false and getPlaybackState() returns STOPPED,
                // and a later focus gain has nothing to resume.
                player = null;
                pendingPlay = true;
                playRequested = false;
            }
        }

        // This step runs for both argument values, so pause() also drops the Wi-Fi lock.
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Makes registration idempotent: registerNoisyReceiver adds the receiver only while this is
     * false, and pause removes it only while this is true.
     */
    public boolean receiverRegistered;

    public final IntentFilter noisyFilter = new IntentFilter(
            AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * When audio becomes noisy while isPlaying() is true, sends a pause command to MusicService by
     * starting it as a foreground service, instead of pausing the player here.
     */
    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (isPlaying()) {
                    Intent pause = new Intent(context, MusicService.class);
                    pause.setAction("io.example.karaokemymusic.ACTION_CMD");
                    pause.putExtra("CMD_NAME", "CMD_PAUSE");
                    ContextCompat.startForegroundService(AudioPlayer.this.context, pause);
                }
            }
        }
    };

    public final void registerNoisyReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(noisyReceiver, noisyFilter);
            receiverRegistered = true;
        }
    }

    /**
     * May-duck sets state 1, transient and permanent loss set state 0, and gain sets state 2; any
     * other value leaves the state as it is. Only a transient loss records playRequested; a
     * permanent loss leaves it unchanged. Focus is applied only when a player exists.
     */
    public final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    audioFocusState = 1;
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    audioFocusState = 0;
                    // With no player this is false, so after the later gain there is nothing to
                    // resume.
                    playRequested = player != null && player.getPlayWhenReady();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    audioFocusState = 0;
                    break;

                case AudioManager.AUDIOFOCUS_GAIN:
                    audioFocusState = 2;
                    break;
            }
            if (player != null) applyAudioFocus();
        }
    };

    /**
     * With no focus it pauses. Otherwise it registers noisyReceiver, sets volume to 0.2 when
     * ducking and to 1.0 when focused, and resumes if playRequested is set, then clears the flag.
     * For example, a may-duck loss plays on at 20% volume and the gain that follows brings it back
     * to full. player must be non-null whenever the state is not 0.
     */
    public final void applyAudioFocus() {
        if (audioFocusState == 0) {
            pause();
        } else {
            registerNoisyReceiver();
            if (audioFocusState == 1) {
                player.setVolume(0.2f);
            } else {
                player.setVolume(1.0f);
            }
            if (playRequested) {
                // Resume playing once ready, going through the audio focus manager
                player.verifyApplicationThread();
                int focusCommand = player.audioFocusManager.updateAudioFocus(true, player.getPlaybackState());
                player.updatePlayWhenReady(true, focusCommand, SimpleExoPlayer.getPlayWhenReadyChangeReason(true, focusCommand));
                playRequested = false;
            }
        }
    }

}
