// Stand-in for the support library's MediaControllerCompat.
package android.support.v4.media.session;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Controls the session named by a token in the same process: reads its current state, metadata
 * and extras, sends transport controls to its Callback and registers Callbacks for its changes.
 */
public final class MediaControllerCompat {
    private static final Map<Activity, MediaControllerCompat> ACTIVITY_CONTROLLERS = new WeakHashMap<>();

    private final MediaSessionCompat session;
    private TransportControls transportControls;

    public MediaControllerCompat(Context context, MediaSessionCompat.Token sessionToken) {
        if (sessionToken == null) {
            throw new IllegalArgumentException("sessionToken must not be null");
        }
        // The token carries this session object itself, so this stub can control only a session in
        // the same process. The support library instead reaches the session through its binder
        // token and can control sessions in other processes.
        this.session = sessionToken.session;
    }

    public static void setMediaController(Activity activity, MediaControllerCompat mediaController) {
        synchronized (ACTIVITY_CONTROLLERS) {
            if (mediaController == null) {
                ACTIVITY_CONTROLLERS.remove(activity);
            } else {
                // The support library also hands the framework controller to the activity. This
                // stub only records the pair in a static weak map, so the framework Activity never
                // learns of the controller.
                ACTIVITY_CONTROLLERS.put(activity, mediaController);
            }
        }
    }

    public static MediaControllerCompat getMediaController(Activity activity) {
        synchronized (ACTIVITY_CONTROLLERS) {
            return ACTIVITY_CONTROLLERS.get(activity);
        }
    }

    public TransportControls getTransportControls() {
        if (transportControls == null) {
            transportControls = new TransportControls(session);
        }
        return transportControls;
    }

    public PlaybackStateCompat getPlaybackState() {
        return session.getPlaybackState();
    }

    public MediaMetadataCompat getMetadata() {
        return session.getMetadata();
    }

    public Bundle getExtras() {
        return session.getExtras();
    }

    public PendingIntent getSessionActivity() {
        return session.getSessionActivity();
    }

    /** Callbacks run on the looper of the registering thread (the main looper if it has none). */
    public void registerCallback(Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        // In the support library, registering without a handler builds a Handler on the calling
        // thread and fails where that thread has no looper. This stub falls back to the main
        // looper instead.
        Looper looper = Looper.myLooper();
        session.addControllerCallback(callback,
                new Handler(looper != null ? looper : Looper.getMainLooper()));
    }

    public void unregisterCallback(Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        session.removeControllerCallback(callback);
    }

    public abstract static class Callback {
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
        }

        public void onMetadataChanged(MediaMetadataCompat metadata) {
        }

        public void onExtrasChanged(Bundle extras) {
        }
    }

    /** Sends commands to the session's Callback. */
    public static class TransportControls {
        private final MediaSessionCompat session;

        TransportControls(MediaSessionCompat session) {
            this.session = session;
        }

        public void play() {
            session.sendCommand(new MediaSessionCompat.SessionCommand() {
                @Override
                public void run(MediaSessionCompat.Callback callback) {
                    callback.onPlay();
                }
            });
        }

        public void playFromMediaId(final String mediaId, final Bundle extras) {
            session.sendCommand(new MediaSessionCompat.SessionCommand() {
                @Override
                public void run(MediaSessionCompat.Callback callback) {
                    callback.onPlayFromMediaId(mediaId, extras);
                }
            });
        }

        public void playFromSearch(final String query, final Bundle extras) {
            session.sendCommand(new MediaSessionCompat.SessionCommand() {
                @Override
                public void run(MediaSessionCompat.Callback callback) {
                    callback.onPlayFromSearch(query, extras);
                }
            });
        }

        public void pause() {
            session.sendCommand(new MediaSessionCompat.SessionCommand() {
                @Override
                public void run(MediaSessionCompat.Callback callback) {
                    callback.onPause();
                }
            });
        }

        public void stop() {
            session.sendCommand(new MediaSessionCompat.SessionCommand() {
                @Override
                public void run(MediaSessionCompat.Callback callback) {
                    callback.onStop();
                }
            });
        }

        public void seekTo(final long pos) {
            session.sendCommand(new MediaSessionCompat.SessionCommand() {
                @Override
                public void run(MediaSessionCompat.Callback callback) {
                    callback.onSeekTo(pos);
                }
            });
        }

        public void skipToNext() {
            session.sendCommand(new MediaSessionCompat.SessionCommand() {
                @Override
                public void run(MediaSessionCompat.Callback callback) {
                    callback.onSkipToNext();
                }
            });
        }

        public void skipToPrevious() {
            session.sendCommand(new MediaSessionCompat.SessionCommand() {
                @Override
                public void run(MediaSessionCompat.Callback callback) {
                    callback.onSkipToPrevious();
                }
            });
        }

        public void sendCustomAction(final String action, final Bundle args) {
            if (action == null || action.length() == 0) {
                throw new IllegalArgumentException("CustomAction cannot be null.");
            }
            session.sendCommand(new MediaSessionCompat.SessionCommand() {
                @Override
                public void run(MediaSessionCompat.Callback callback) {
                    callback.onCustomAction(action, args);
                }
            });
        }
    }
}
