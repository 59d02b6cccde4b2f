// Stand-in for the support library's MediaSessionCompat.
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A media session joined to its controllers in the same process: transport controls of a
 * controller reach this session's Callback on the callback's handler; state, metadata, extras and
 * events set here reach every registered controller Callback on that callback's handler.
 */
public class MediaSessionCompat {
    public static final int FLAG_HANDLES_MEDIA_BUTTONS = 1;
    public static final int FLAG_HANDLES_TRANSPORT_CONTROLS = 1 << 1;

    private final Token token;
    // Controller callbacks registered through any controller of this session.
    private final List<ControllerCallbackRecord> controllerCallbacks = new ArrayList<>();
    private Callback callback;
    private Handler callbackHandler;
    private int flags;
    private boolean active;
    private boolean released;
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat metadata;
    private Bundle extras;
    private PendingIntent sessionActivity;
    private MediaControllerCompat controller;

    public MediaSessionCompat(Context context, String tag) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (tag == null || tag.length() == 0) {
            throw new IllegalArgumentException("tag must not be null or empty");
        }
        token = new Token(this);
    }

    public void setCallback(Callback callback) {
        setCallback(callback, null);
    }

    public void setCallback(Callback callback, Handler handler) {
        synchronized (this) {
            this.callback = callback;
            if (callback == null) {
                callbackHandler = null;
            } else if (handler != null) {
                callbackHandler = handler;
            } else {
                Looper looper = Looper.myLooper();
                callbackHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
            }
        }
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSessionActivity(PendingIntent pi) {
        sessionActivity = pi;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public Token getSessionToken() {
        return token;
    }

    public MediaControllerCompat getController() {
        if (controller == null) {
            controller = new MediaControllerCompat(token);
        }
        return controller;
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

    public void sendSessionEvent(final String event, final Bundle extras) {
        if (event == null || event.length() == 0) {
            throw new IllegalArgumentException("event cannot be null or empty");
        }
        dispatch(new ControllerEvent() {
            @Override
            public void deliver(MediaControllerCompat.Callback cb) {
                cb.onSessionEvent(event, extras);
            }
        });
    }

    public void release() {
        synchronized (this) {
            if (released) {
                return;
            }
            released = true;
            active = false;
            callback = null;
            callbackHandler = null;
        }
        dispatch(new ControllerEvent() {
            @Override
            public void deliver(MediaControllerCompat.Callback cb) {
                cb.onSessionDestroyed();
            }
        });
        synchronized (this) {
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

    synchronized boolean isReleased() {
        return released;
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

        public void onPlayFromUri(Uri uri, Bundle extras) {
        }

        public void onSkipToQueueItem(long id) {
        }

        public void onPause() {
        }

        public void onSkipToNext() {
        }

        public void onSkipToPrevious() {
        }

        public void onFastForward() {
        }

        public void onRewind() {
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

    public static final class QueueItem {
        public static final int UNKNOWN_ID = -1;

        private final MediaDescriptionCompat description;
        private final long id;

        public QueueItem(MediaDescriptionCompat description, long id) {
            if (description == null) {
                throw new IllegalArgumentException("Description cannot be null.");
            }
            if (id == UNKNOWN_ID) {
                throw new IllegalArgumentException("Id cannot be QueueItem.UNKNOWN_ID");
            }
            this.description = description;
            this.id = id;
        }

        public MediaDescriptionCompat getDescription() {
            return description;
        }

        public long getQueueId() {
            return id;
        }

        @Override
        public String toString() {
            return "MediaSession.QueueItem {Description=" + description + ", Id=" + id + " }";
        }
    }
}
