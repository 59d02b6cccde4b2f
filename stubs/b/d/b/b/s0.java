// Stand-in for ExoPlayer's ExoPlayerImplInternal (the playback thread).
package b.d.b.b;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import b.d.b.b.n2.Clock;
import b.d.b.b.n2.d0;

/**
 * Playback itself is driven on the application looper (see q0); this thread resets the renderers
 * when the player is released, and then ends.
 */
public final class s0 implements Handler.Callback {
    public static final int MSG_RELEASE = 7;

    private final g0[] renderers;
    /** released */
    public boolean M;
    /** The playback thread. */
    public final HandlerThread v;
    /** The handler on the playback thread. */
    public final d0 u;
    /** releaseTimeoutMs */
    public final long I = 500L;
    /** clock */
    public final Clock D;

    public s0(g0[] renderers, Clock clock) {
        this.renderers = renderers;
        this.D = clock;
        v = new HandlerThread("ExoPlayer:Playback", Process.THREAD_PRIORITY_AUDIO);
        v.setDaemon(true);
        v.start();
        u = new d0(new Handler(v.getLooper(), this));
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what != MSG_RELEASE) {
            return false;
        }
        synchronized (this) {
            for (g0 renderer : renderers) {
                renderer.stop();
                renderer.disable();
                renderer.reset();
            }
            M = true;
            notifyAll();
        }
        v.quit();
        return true;
    }
}
