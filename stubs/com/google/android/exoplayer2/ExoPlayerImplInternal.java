// Stand-in for ExoPlayer's ExoPlayerImplInternal (the playback thread).
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.SystemHandlerWrapper;

/**
 * Playback itself is driven on the application looper (see ExoPlayerImpl); this thread resets the
 * renderers when the player is released, and then ends.
 */
public final class ExoPlayerImplInternal implements Handler.Callback {
    public static final int MSG_RELEASE = 7;

    private final BaseRenderer[] renderers;
    public boolean released;
    /** The playback thread. */
    public final HandlerThread internalPlaybackThread;
    /** The handler on the playback thread. */
    public final SystemHandlerWrapper handler;
    public final long releaseTimeoutMs = 500L;
    public final Clock clock;

    public ExoPlayerImplInternal(BaseRenderer[] renderers, Clock clock) {
        this.renderers = renderers;
        this.clock = clock;
        internalPlaybackThread = new HandlerThread("ExoPlayer:Playback", Process.THREAD_PRIORITY_AUDIO);
        internalPlaybackThread.setDaemon(true);
        internalPlaybackThread.start();
        handler = new SystemHandlerWrapper(new Handler(internalPlaybackThread.getLooper(), this));
    }

    @Override
    public boolean handleMessage(Message message) {
        // Every message other than MSG_RELEASE is left unhandled (false), whereas ExoPlayer's
        // playback thread handles prepare, seek, its work loop and the rest.
        if (message.what != MSG_RELEASE) {
            return false;
        }
        synchronized (this) {
            for (BaseRenderer renderer : renderers) {
                renderer.stop();
                renderer.disable();
                renderer.reset();
            }
            released = true;
            notifyAll();
        }
        internalPlaybackThread.quit();
        return true;
    }
}
