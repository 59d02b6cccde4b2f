// Stand-in for the support library's MediaSessionCompat.
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A media session joined to its controllers in the same process: transport controls of a
 * controller reach this session's Callback on the callback's handler; state, metadata and extras
 * set here reach every registered controller Callback on that callback's handler.
 */
public class MediaSessionCompat {
    private final Token token;
    // Controller callbacks registered through any controller of this session.
    private final List<ControllerCallbackRecord> controllerCallbacks = new ArrayList<>();
    private Callback callback;
    private Handler callbackHandler;
    private boolean released;
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat metadata;
    private Bundle extras;
    private PendingIntent sessionActivity;

    public MediaSessionCompat(Context context, String tag) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (tag == null || tag.length() == 0) {
            throw new IllegalArgumentException("tag must not be null or empty");
        }
        // The support library creates a framework media session that the system knows about. This
        // stub builds only a token pointing at this object, so no other process or system media
        // button ever reaches it.
        token = new Token(this);
    }

    /** The callback runs on the looper of the calling thread (the main looper if it has none). */
    public void setCallback(Callback callback) {
        synchronized (this) {
            this.callback = callback;
            if (callback == null) {
                callbackHandler = null;
            } else {
                Looper looper = Looper.myLooper();
                // The support library's handler-less setCallback needs a looper on the calling
                // thread. This stub quietly uses the main looper when there is none.
                callbackHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
            }
        }
    }

    public Token getSessionToken() {
        return token;
    }

    /** The activity a controller's user is sent to for this session. */
    public synchronized void setSessionActivity(PendingIntent pi) {
        sessionActivity = pi;
    }

    public void setPlaybackState(final PlaybackStateCompat state) {
        synchronized (this) {
            playbackState = state;
        }
        dispatch(new ControllerEvent() {
            @Override
            public void deliver(MediaControllerCompat.Callback cb) {
                cb.onPlaybackStateChanged(state);
            }
        });
    }

    public void setMetadata(final MediaMetadataCompat metadata) {
        synchronized (this) {
            this.metadata = metadata;
        }
        dispatch(new ControllerEvent() {
            @Override
            public void deliver(MediaControllerCompat.Callback cb) {
                cb.onMetadataChanged(metadata);
            }
        });
    }

    public void setExtras(final Bundle extras) {
        synchronized (this) {
            this.extras = extras;
        }
        dispatch(new ControllerEvent() {
            @Override
            public void deliver(MediaControllerCompat.Callback cb) {
                cb.onExtrasChanged(extras);
            }
        });
    }

    public void release() {
        synchronized (this) {
            if (released) {
                return;
            }
            // The support library's release destroys the underlying session, and its controllers
            // hear of it through onSessionDestroyed. This stub only drops its callbacks and tells
            // no controller.
            released = true;
            callback = null;
            callbackHandler = null;
            controllerCallbacks.clear();
        }
    }

    // ----- used by MediaControllerCompat -----

    synchronized PlaybackStateCompat getPlaybackState() {
        return playbackState;
    }

    synchronized MediaMetadataCompat getMetadata() {
        return metadata;
    }

    synchronized Bundle getExtras() {
        return extras;
    }

    synchronized PendingIntent getSessionActivity() {
        return sessionActivity;
    }

    synchronized void addControllerCallback(MediaControllerCompat.Callback cb, Handler handler) {
        if (released) {
            return;
        }
        for (ControllerCallbackRecord record : controllerCallbacks) {
            if (record.callback == cb) {
                return;
            }
        }
        controllerCallbacks.add(new ControllerCallbackRecord(cb, handler));
    }

    synchronized void removeControllerCallback(MediaControllerCompat.Callback cb) {
        for (int i = controllerCallbacks.size() - 1; i >= 0; i--) {
            if (controllerCallbacks.get(i).callback == cb) {
                controllerCallbacks.remove(i);
            }
        }
    }

    /** Runs a transport command on the session callback's handler, if a callback is set. */
    void sendCommand(final SessionCommand command) {
        final Callback target;
        final Handler handler;
        synchronized (this) {
            if (released || callback == null) {
                return;
            }
            target = callback;
            handler = callbackHandler;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (MediaSessionCompat.this) {
                    if (released || callback != target) {
                        return;
                    }
                }
                command.run(target);
            }
        });
    }

    interface SessionCommand {
        void run(Callback callback);
    }

    private interface ControllerEvent {
        void deliver(MediaControllerCompat.Callback cb);
    }

    private void dispatch(final ControllerEvent event) {
        List<ControllerCallbackRecord> records;
        synchronized (this) {
            records = new ArrayList<>(controllerCallbacks);
        }
        for (final ControllerCallbackRecord record : records) {
            record.handler.post(new Runnable() {
                @Override
                public void run() {
                    event.deliver(record.callback);
                }
            });
        }
    }

    private static final class ControllerCallbackRecord {
        final MediaControllerCompat.Callback callback;
        final Handler handler;

        ControllerCallbackRecord(MediaControllerCompat.Callback callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
        }
    }

    /** Receives the transport controls sent by controllers. */
    public abstract static class Callback {
        public void onPlay() {
        }

        public void onPlayFromMediaId(String mediaId, Bundle extras) {
        }

        public void onPlayFromSearch(String query, Bundle extras) {
        }

        public void onPause() {
        }

        public void onSkipToNext() {
        }

        public void onSkipToPrevious() {
        }

        public void onStop() {
        }

        public void onSeekTo(long pos) {
        }

        public void onCustomAction(String action, Bundle extras) {
        }
    }

    /** Identifies a session; controllers are built from it. */
    public static final class Token {
        final MediaSessionCompat session;

        Token(MediaSessionCompat session) {
            this.session = session;
        }
    }
}
