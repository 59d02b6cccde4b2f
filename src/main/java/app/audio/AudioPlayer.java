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

import b.d.b.b.a1;
import b.d.b.b.a2.a0;
import b.d.b.b.a2.d1;
import b.d.b.b.a2.e1;
import b.d.b.b.e0;
import b.d.b.b.h1;
import b.d.b.b.i1;
import b.d.b.b.i2.o0;
import b.d.b.b.j1;
import b.d.b.b.k1;
import b.d.b.b.n0;
import b.d.b.b.n2.d0;
import b.d.b.b.n2.g0;
import b.d.b.b.n2.q;
import b.d.b.b.n2.r;
import b.d.b.b.q0;
import b.d.b.b.s0;
import b.d.b.b.t0;
import b.d.b.b.v1;
import b.d.b.b.w1;
import b.d.b.b.x1;
import b.d.b.b.y1;
import b.d.b.b.z0;
import b.d.b.b.z1;

import io.brun.cedric.karaokemymusic.MusicService;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.util.Logger;
import app.browser.MediaLibrary;

/**
 * Wraps one player with audio focus handling, the becoming-noisy receiver and a Wi-Fi lock. The
 * player is null before creation and after release(true).
 */
public final class AudioPlayer implements RendererCallback {
    public static final String TAG = Logger.makeLogTag(AudioPlayer.class);

    public final MediaLibrary browserCallback;
    public v1 player;

    public final Context context;
    public final AudioManager audioManager;

    public final WifiManager.WifiLock wifiLock;

    public RendererSet rendererSet;

    // 0: no focus, 1: focus lost but may duck, 2: focused
    public int audioFocusState = 0;
    /**
     * Marks that playback should resume when focus returns; applyAudioFocus clears it after
     * resuming, and release(true) clears it too.
     */
    public boolean playRequested;

    public AudioPlayer(Context context, MediaLibrary browserCallback) {
        // The application context outlives any Activity, and the noisy receiver is registered and
        // unregistered through this same context.
        this.context = context.getApplicationContext();
        this.browserCallback = browserCallback;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        wifiLock = ((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "uAmp_lock");
    }

    public RendererCallback.Listener callback;

    /**
     * Pauses without freeing the player, because release(false) only drops the Wi-Fi lock. With a
     * null player only the lock and receiver are handled.
     */
    public void pause() {
        if (player != null) {
            // Stop playing once ready, going through the audio focus manager
            player.w();
            int focusCommand = player.o_2.e(false, player.p());
            player.v(false, focusCommand, v1.o(false, focusCommand));
        }
        release(false);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag guards it.
        if (receiverRegistered) {
            context.unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Maps player state codes to session states; ended reports PAUSED, and codes outside 1 to 4
     * give NONE.
     */
    public int getPlaybackState() {
        if (player != null) {
            switch (player.p()) {
                case 1: // idle
                    return PlaybackStateCompat.STATE_PAUSED;
                case 2: // buffering
                    return PlaybackStateCompat.STATE_BUFFERING;
                case 3: // ready
                    return player.n() ?
                            PlaybackStateCompat.STATE_PLAYING :
                            PlaybackStateCompat.STATE_PAUSED;
                case 4: // ended
                    return PlaybackStateCompat.STATE_PAUSED;
            }
        } else {
            // With no player, STOPPED means one was released (pendingPlay); NONE means none has
            // existed yet.
            return pendingPlay ?
                    PlaybackStateCompat.STATE_STOPPED :
                    PlaybackStateCompat.STATE_NONE;
        }
        return PlaybackStateCompat.STATE_NONE;
    }

    /**
     * A pending resume request counts as playing even while the player itself is paused.
     */
    public boolean isPlaying() {
        return playRequested || (player != null && player.n());
    }


    /**
     * Set true by release(true) and never cleared in this class; it only changes what
     * getPlaybackState reports.
     */
    public boolean pendingPlay = false;

    public String sourceUri;

    public i1 playbackParameters;

    public final PlayerListener playerListener = new PlayerListener();

    /**
     * Only state changes and errors carry app logic here; the other callbacks are empty or forward
     * to k1.
     */
    public final class PlayerListener implements j1.c_2 {

        @Override
        public void C(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case 1: // idle
                case 2: // buffering
                case 3: // ready
                    // callback must be a PlaybackManager; any other Listener makes the cast throw
                    // ClassCastException.
                    if (callback != null) {
                        int state = getPlaybackState();
                        long pos = player.m();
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

        @Override
        public void n(n0 error) {
            // Each known code expects a non-null cause of the matching exception type: a null
            // cause throws NullPointerException, another type ClassCastException.
            String what;
            Throwable cause;
            switch (error.a) {
                case 0: // source error
                    b.c.a.a.j_2.l(error.a == 0);
                    cause = error.w;
                    Objects.requireNonNull(cause);
                    what = ((IOException) cause).getMessage();
                    break;
                case 1: // renderer error
                    b.c.a.a.j_2.l(error.a == 1);
                    cause = error.w;
                    Objects.requireNonNull(cause);
                    what = ((Exception) cause).getMessage();
                    break;
                case 2: // unexpected error
                    b.c.a.a.j_2.l(error.a == 2);
                    cause = error.w;
                    Objects.requireNonNull(cause);
                    what = ((RuntimeException) cause).getMessage();
                    break;
                default:
                    what = "Unknown: " + error;
            }
            Logger.error(TAG, "ExoPlayer error: what=" + what);
            if (callback != null) {
                ((PlaybackManager) callback).updatePlaybackState("ExoPlayer error " + what, 0L);
            }
        }

        @Override
        public void I(x1 timeline, Object manifest, int reason) {
        }

        @Override
        public void J(z0 mediaItem, int reason) {
            k1.d(this, mediaItem, reason);
        }

        @Override
        public void U(boolean playWhenReady, int reason) {
            k1.f(this, playWhenReady, reason);
        }

        @Override
        public void W(o0 trackGroups, b.d.b.b.k2.l trackSelections) {
        }

        @Override
        public void Z(i1 parameters) {
        }

        @Override
        public void a() {
        }

        @Override
        public void e(j1.e_2 oldPosition, j1.e_2 newPosition, int reason) {
            k1.m(this, oldPosition, newPosition, reason);
        }

        @Override
        public void f(int value) {
            k1.i(this, value);
        }

        @Override
        public void g(boolean isLoading) {
        }

        @Override
        public void h(int value) {
        }

        @Override
        public void h0(boolean flag) {
            k1.b(this, flag);
        }

        @Override
        public void l(List items) {
            k1.o(this, items);
        }

        @Override
        public void q(boolean flag) {
            k1.a(this, flag);
        }

        @Override
        public void s(x1 timeline, int reason) {
            k1.p(this, timeline, reason);
        }

        @Override
        public void v(int value) {
            k1.h(this, value);
        }

        @Override
        public void w(a1 metadata) {
            k1.e(this, metadata);
        }
    }

    /** Releases the media player when {@code playbackEnded} is set, and the Wi-Fi lock in any case. */
    public final void release(boolean playbackEnded) {
        // Afterwards player is null, pendingPlay true and playRequested false; with a null player
        // nothing here runs.
        if (playbackEnded) {
            if (player != null) {
                player.w();
                if (g0.a < 21) {
                    AudioTrack keepSessionTrack = player.t;
                    if (keepSessionTrack != null) {
                        keepSessionTrack.release();
                        player.t = null;
                    }
                }
                player.n.a(false);
                w1 streamVolumeManager = player.p_2;
                w1.c_2 volumeReceiver = streamVolumeManager.e;
                if (volumeReceiver != null) {
                    // Unregistering can throw; the error is logged so teardown goes on, and the
                    // field is cleared either way.
                    try {
                        streamVolumeManager.a.unregisterReceiver(volumeReceiver);
                    } catch (RuntimeException e) {
                        r.c("StreamVolumeManager", "Error unregistering stream volume receiver", e);
                    }
                    streamVolumeManager.e = null;
                }
                y1 wakeLockManager = player.q;
                wakeLockManager.d = false;
                wakeLockManager.a();
                z1 wifiLockManager = player.r_2;
                wifiLockManager.d = false;
                wifiLockManager.a();
                e0 audioFocusManager = player.o_2;
                audioFocusManager.c = null;
                audioFocusManager.a();
                q0 playerImpl = player.e;
                Objects.requireNonNull(playerImpl);
                String hash = Integer.toHexString(System.identityHashCode(playerImpl));
                String deviceInfo = g0.e;
                String registeredModules;
                synchronized (t0.class) {
                    registeredModules = t0.a;
                }
                Log.i("ExoPlayerImpl", "Release " + hash + " [" + "ExoPlayerLib/2.14.1"
                        + "] [" + deviceInfo + "] [" + registeredModules + "]");
                s0 internalPlayer = playerImpl.h;
                boolean released;
                synchronized (internalPlayer) {
                    if (!internalPlayer.M && internalPlayer.v.isAlive()) {
                        ((d0) internalPlayer.u).d(7);
                        long remainingMs = internalPlayer.I;
                        // Wait for the playback thread to finish, up to the release timeout
                        synchronized (internalPlayer) {
                            long deadlineMs = internalPlayer.D.d() + remainingMs;
                            boolean wasInterrupted = false;
                            while (!internalPlayer.M && remainingMs > 0L) {
                                try {
                                    internalPlayer.D.c();
                                    internalPlayer.wait(remainingMs);
                                } catch (InterruptedException e) {
                                    wasInterrupted = true;
                                }
                                // Remaining time is recomputed from the fixed deadline, so
                                // wake-ups never extend the total wait: with I = 500 and a wake
                                // after 200 ms, 300 ms remain.
                                remainingMs = deadlineMs - internalPlayer.D.d();
                            }
                            // The interrupt is swallowed inside the loop and re-asserted here, so
                            // callers still see the interrupt status.
                            if (wasInterrupted) {
                                Thread.currentThread().interrupt();
                            }
                        }
                        released = internalPlayer.M;
                    } else {
                        released = true;
                    }
                }
                // When the wait ran out, event 11 goes to the listeners before they are cleared.
                if (!released) {
                    q implListeners = playerImpl.i;
                    implListeners.b(11, b.d.b.b.q.a);
                    implListeners.a();
                }
                playerImpl.i.c();
                ((d0) playerImpl.f).b_4.removeCallbacksAndMessages(null);
                d1 implAnalytics = playerImpl.o;
                if (implAnalytics != null) {
                    playerImpl.q.d(implAnalytics);
                }
                h1 idleInfo = playerImpl.z.g(1);
                playerImpl.z = idleInfo;
                h1 resetInfo = idleInfo.a(idleInfo.c);
                playerImpl.z = resetInfo;
                resetInfo.r_2 = resetInfo.t;
                playerImpl.z.s = 0L;
                d1 analytics = player.m;
                e1.a_2 eventTime = analytics.i0();
                analytics.s_2.put(1036, eventTime);
                q analyticsListeners = analytics.t;
                a0 releaseEvent = new a0(eventTime);
                d0 handler = (d0) analyticsListeners.b;
                Objects.requireNonNull(handler);
                d0.b_2 message = d0.c();
                message.a = handler.b_4.obtainMessage(1, 1036, 0, releaseEvent);
                message.b();
                Surface surface = player.v;
                if (surface != null) {
                    surface.release();
                    player.v = null;
                }
                if (player.G) {
                    Objects.requireNonNull(null);
                    throw null;
                }
                player.D = Collections.emptyList();
                player.H = true;
                // Detach our listener from the released player
                v1 releasedPlayer = player;
                PlayerListener listener = this.playerListener;
                q listenerSet = releasedPlayer.e.i;
                // Every holder of our listener is marked released; the release callback runs only
                // for holders whose c flag is set.
                for (Iterator iterator = listenerSet.d.iterator(); iterator.hasNext();) {
                    q.c_2 holder = (q.c_2) iterator.next();
                    if (holder.a.equals(listener)) {
                        q.b_2 releaseCallback = listenerSet.c;
                        holder.d = true;
                        if (holder.c) {
                            releaseCallback.a(holder.a, holder.b.b());
                        }
                        listenerSet.d.remove(holder);
                    }
                }
                // From here on, pause, getPlaybackState and the focus listener take their
                // no-player paths.
                player = null;
                pendingPlay = true;
                playRequested = false;
            }
        }

        // Releasing a Wi-Fi lock that is not held throws, hence the check; this runs for
        // release(true) and release(false) alike.
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    public boolean receiverRegistered;

    public final IntentFilter noisyFilter = new IntentFilter(
            AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * On ACTION_AUDIO_BECOMING_NOISY, such as headphones unplugging, sends a pause command to
     * MusicService rather than pausing directly, and only while isPlaying() is true.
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

    /**
     * The flag stops the same receiver from being registered twice.
     */
    public final void registerNoisyReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(noisyReceiver, noisyFilter);
            receiverRegistered = true;
        }
    }

    public final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    audioFocusState = 1;
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    audioFocusState = 0;
                    playRequested = player != null && player.n();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    audioFocusState = 0;
                    break;

                case AudioManager.AUDIOFOCUS_GAIN:
                    audioFocusState = 2;
                    break;
            }
            // applyAudioFocus dereferences player, so it is only called while one exists.
            if (player != null) applyAudioFocus();
        }
    };

    /**
     * State 0 pauses, 1 plays at volume 0.2, 2 at full volume. The player must be non-null unless
     * the state is 0.
     */
    public final void applyAudioFocus() {
        if (audioFocusState == 0) {
            pause();
        } else {
            registerNoisyReceiver();
            if (audioFocusState == 1) {
                player.u(0.2f);
            } else {
                player.u(1.0f);
            }
            if (playRequested) {
                // Resume playing once ready, going through the audio focus manager
                player.w();
                int focusCommand = player.o_2.e(true, player.p());
                player.v(true, focusCommand, v1.o(true, focusCommand));
                // Cleared so a repeated gain does not resume again unless a new transient loss
                // sets it.
                playRequested = false;
            }
        }
    }

}
