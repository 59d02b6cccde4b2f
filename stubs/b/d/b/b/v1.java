// Stand-in for ExoPlayer's SimpleExoPlayer (and its Builder).
package b.d.b.b;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import b.d.b.b.a2.d1;
import b.d.b.b.b2.d0;
import b.d.b.b.b2.t;
import b.d.b.b.k2.n;
import b.d.b.b.n2.Clock;

import java.util.Collections;
import java.util.List;

public final class v1 {
    private final Looper applicationLooper;
    private final g0[] renderers;
    private float audioVolume = 1f;

    /** The player. */
    public final q0 e;
    /** The analytics collector. */
    public final d1 m;
    /** The becoming-noisy handling, left off. */
    public final AudioBecomingNoisyManager n;
    /** The audio focus manager. */
    public final e0 o_2;
    /** The stream volume manager. */
    public final w1 p_2;
    /** The wake lock manager. */
    public final y1 q;
    /** The Wi-Fi lock manager. */
    public final z1 r_2;
    /** The audio track that keeps the audio session id below API 21; none is made here. */
    public AudioTrack t;
    /** The video surface; this player plays audio only, so none is set. */
    public Surface v;
    /** Whether a priority task manager was joined; none is. */
    public boolean G;
    /** The current subtitle cues. */
    public List D = Collections.emptyList();
    /** released */
    public boolean H;

    private v1(Builder builder) {
        applicationLooper = builder.looper;
        Clock clock = new Clock();
        m = new d1(applicationLooper, clock);
        Handler eventHandler = new Handler(applicationLooper);
        renderers = builder.renderersFactory.createRenderers(eventHandler, new t() {
        });
        e = new q0(builder.context, renderers, builder.trackSelector, new BandwidthMeter(), m, applicationLooper, clock);
        m.player = e;
        e.stateListener = this::updateWakeAndWifiLock;
        o_2 = new e0(this);
        n = new AudioBecomingNoisyManager(builder.context, () -> {
            int playerCommand = o_2.e(false, p());
            v(false, playerCommand, o(false, playerCommand));
        });
        p_2 = new w1(builder.context);
        q = new y1();
        r_2 = new z1();
    }

    /** verifyApplicationThread */
    public void w() {
        if (Looper.myLooper() != applicationLooper) {
            Log.w("SimpleExoPlayer", "Player is accessed on the wrong thread.", new IllegalStateException());
        }
    }

    public void addListener(j1.c_2 listener) {
        e.addListener(listener);
    }

    public void setMediaItem(z0 mediaItem) {
        w();
        e.setMediaItem(mediaItem);
    }

    public void prepare() {
        w();
        e.prepare();
    }

    /** getPlaybackState: 1 idle, 2 buffering, 3 ready, 4 ended */
    public int p() {
        return e.z.playbackState;
    }

    /** getPlayWhenReady */
    public boolean n() {
        return e.z.playWhenReady;
    }

    /** getCurrentPosition, in milliseconds */
    public long m() {
        return e.getCurrentPosition();
    }

    /** The duration in milliseconds, or C.TIME_UNSET (a negative value) while not known. */
    public long getDuration() {
        return e.getDuration();
    }

    public void seekTo(long positionMs) {
        w();
        e.seekTo(positionMs);
    }

    /** Speed and pitch; the position advances at the speed. */
    public void setPlaybackParameters(i1 playbackParameters) {
        w();
        e.setPlaybackParameters(playbackParameters);
    }

    /** getPlayWhenReadyChangeReason: 2 audio focus loss, 1 user request */
    public static int o(boolean playWhenReady, int playerCommand) {
        return playWhenReady && playerCommand != e0.PLAYER_COMMAND_PLAY_WHEN_READY ? 2 : 1;
    }

    /** updatePlayWhenReady */
    public void v(boolean playWhenReady, int playerCommand, int playWhenReadyChangeReason) {
        playWhenReady = playWhenReady && playerCommand != e0.PLAYER_COMMAND_DO_NOT_PLAY;
        int playbackSuppressionReason = playWhenReady && playerCommand != e0.PLAYER_COMMAND_PLAY_WHEN_READY ? 1 : 0;
        e.setPlayWhenReady(playWhenReady, playbackSuppressionReason, playWhenReadyChangeReason);
    }

    /** setVolume: 0 to 1, passed to the audio sinks. */
    public void u(float volume) {
        w();
        volume = b.d.b.b.n2.g0.g(volume, 0f, 1f);
        if (audioVolume == volume) {
            return;
        }
        audioVolume = volume;
        for (g0 renderer : renderers) {
            if (renderer instanceof d0) {
                ((d0) renderer).X0.setVolume(volume);
            }
        }
    }

    /** The player keeps awake while it is to play and is buffering or ready. */
    private void updateWakeAndWifiLock() {
        int playbackState = p();
        boolean stayAwake = n() && (playbackState == 2 || playbackState == 3);
        q.d = stayAwake;
        q.a();
        r_2.d = stayAwake;
        r_2.a();
    }

    public static final class Builder {
        private final Context context;
        private final m0 renderersFactory;
        private final Looper looper;
        private n trackSelector;

        public Builder(Context context, m0 renderersFactory) {
            this.context = context.getApplicationContext();
            this.renderersFactory = renderersFactory;
            this.looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }

        public Builder setTrackSelector(n trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public v1 build() {
            return new v1(this);
        }
    }
}
