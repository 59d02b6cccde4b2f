// Stand-in for the support library's MediaBrowserCompat.
package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Browses a MediaBrowserServiceCompat in the same process: connect() binds the service, whose
 * binder hands over the service instance; subscriptions and item requests are answered by the
 * service's onLoadChildren/onLoadItem, and results reach the callbacks on this browser's looper.
 */
public final class MediaBrowserCompat {
    static final int CONNECT_STATE_DISCONNECTED = 1;
    static final int CONNECT_STATE_CONNECTING = 2;
    static final int CONNECT_STATE_CONNECTED = 3;
    static final int CONNECT_STATE_SUSPENDED = 4;

    final Context context;
    final ComponentName serviceComponent;
    final ConnectionCallback connectionCallback;
    final Bundle rootHints;
    final Handler handler;
    // Subscriptions outlive a disconnect and are loaded again on the next connection.
    final Map<String, SubscriptionCallback> subscriptions = new LinkedHashMap<>();
    // Parent ids whose load is already queued, so one queued load serves repeated requests.
    final Set<String> pendingLoads = new HashSet<>();

    int state = CONNECT_STATE_DISCONNECTED;
    ServiceConnection serviceConnection;
    MediaBrowserServiceCompat service;
    String rootId;
    MediaSessionCompat.Token sessionToken;

    public MediaBrowserCompat(Context context, ComponentName serviceComponent,
            ConnectionCallback callback, Bundle rootHints) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (serviceComponent == null) {
            throw new IllegalArgumentException("service component must not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("connection callback must not be null");
        }
        this.context = context;
        this.serviceComponent = serviceComponent;
        this.connectionCallback = callback;
        this.rootHints = rootHints == null ? null : new Bundle(rootHints);
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void connect() {
        if (state != CONNECT_STATE_DISCONNECTED) {
            throw new IllegalStateException(
                    "connect() called while not disconnected (state=" + state + ")");
        }
        state = CONNECT_STATE_CONNECTING;
        Intent intent = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE);
        intent.setComponent(serviceComponent);
        final ServiceConnection connection = new BrowserServiceConnection();
        serviceConnection = connection;
        boolean bound = false;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            bound = false;
        }
        if (!bound) {
            closeConnection();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectionCallback.onConnectionFailed();
                }
            });
        }
    }

    public void disconnect() {
        if (service != null) {
            service.removeConnection(this);
        }
        closeConnection();
    }

    public boolean isConnected() {
        return state == CONNECT_STATE_CONNECTED;
    }

    public String getRoot() {
        if (!isConnected()) {
            throw new IllegalStateException("getRoot() called while not connected (state=" + state + ")");
        }
        return rootId;
    }

    public MediaSessionCompat.Token getSessionToken() {
        if (!isConnected()) {
            throw new IllegalStateException("getSessionToken() called while not connected (state=" + state + ")");
        }
        return sessionToken;
    }

    /** Replaces any callback already subscribed to parentId; loads now when connected. */
    public void subscribe(String parentId, SubscriptionCallback callback) {
        if (parentId == null || parentId.length() == 0) {
            throw new IllegalArgumentException("parentId is empty");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }
        subscriptions.put(parentId, callback);
        if (isConnected()) {
            requestChildren(parentId);
        }
    }

    public void unsubscribe(String parentId) {
        if (parentId == null || parentId.length() == 0) {
            throw new IllegalArgumentException("parentId is empty");
        }
        subscriptions.remove(parentId);
    }

    public void getItem(final String mediaId, final ItemCallback callback) {
        if (mediaId == null || mediaId.length() == 0) {
            throw new IllegalArgumentException("mediaId is empty");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }
        if (!isConnected()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(mediaId);
                }
            });
            return;
        }
        final MediaBrowserServiceCompat target = service;
        target.handler.post(new Runnable() {
            @Override
            public void run() {
                target.performLoadItem(MediaBrowserCompat.this, mediaId, callback);
            }
        });
    }

    void requestChildren(final String parentId) {
        if (!pendingLoads.add(parentId)) {
            return;
        }
        final MediaBrowserServiceCompat target = service;
        target.handler.post(new Runnable() {
            @Override
            public void run() {
                pendingLoads.remove(parentId);
                if (service == target && subscriptions.containsKey(parentId)) {
                    target.performLoadChildren(MediaBrowserCompat.this, parentId);
                }
            }
        });
    }

    /** Called by the service once it accepted this browser and has a session token. */
    void onServiceConnected(MediaBrowserServiceCompat service, String rootId,
            MediaSessionCompat.Token token) {
        if (this.service != service || state != CONNECT_STATE_CONNECTING) {
            return;
        }
        this.rootId = rootId;
        this.sessionToken = token;
        state = CONNECT_STATE_CONNECTED;
        connectionCallback.onConnected();
        for (String parentId : new ArrayList<>(subscriptions.keySet())) {
            requestChildren(parentId);
        }
    }

    void onConnectionRefused(MediaBrowserServiceCompat service) {
        if (this.service != service) {
            return;
        }
        closeConnection();
        connectionCallback.onConnectionFailed();
    }

    /** Delivers children on this browser's looper if the subscription is still there. */
    void deliverChildren(final MediaBrowserServiceCompat from, final String parentId,
            final List<MediaItem> children) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (service != from || !isConnected()) {
                    return;
                }
                SubscriptionCallback callback = subscriptions.get(parentId);
                if (callback == null) {
                    return;
                }
                if (children == null) {
                    callback.onError(parentId);
                } else {
                    callback.onChildrenLoaded(parentId, new ArrayList<>(children));
                }
            }
        });
    }

    void deliverItem(final String mediaId, final ItemCallback callback, final boolean error,
            final MediaItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error) {
                    callback.onError(mediaId);
                } else {
                    callback.onItemLoaded(item);
                }
            }
        });
    }

    void closeConnection() {
        ServiceConnection connection = serviceConnection;
        serviceConnection = null;
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (RuntimeException e) {
                // Not bound (any more): nothing to undo.
            }
        }
        state = CONNECT_STATE_DISCONNECTED;
        service = null;
        rootId = null;
        sessionToken = null;
    }

    final class BrowserServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (serviceConnection != this || state != CONNECT_STATE_CONNECTING) {
                return;
            }
            // Only the in-process ServiceBinder is accepted here, so a service running in another
            // process always ends in onConnectionFailed. The library's browser reaches such
            // services over IPC instead.
            if (!(binder instanceof MediaBrowserServiceCompat.ServiceBinder)) {
                closeConnection();
                connectionCallback.onConnectionFailed();
                return;
            }
            service = ((MediaBrowserServiceCompat.ServiceBinder) binder).getService();
            service.addConnection(MediaBrowserCompat.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (serviceConnection != this) {
                return;
            }
            if (service != null) {
                service.removeConnection(MediaBrowserCompat.this);
            }
            service = null;
            sessionToken = null;
            rootId = null;
            state = CONNECT_STATE_SUSPENDED;
            connectionCallback.onConnectionSuspended();
        }
    }

    public static class ConnectionCallback {
        public void onConnected() {
        }

        public void onConnectionSuspended() {
        }

        public void onConnectionFailed() {
        }
    }

    public abstract static class SubscriptionCallback {
        public void onChildrenLoaded(String parentId, List<MediaItem> children) {
        }

        public void onError(String parentId) {
        }
    }

    public abstract static class ItemCallback {
        public void onItemLoaded(MediaItem item) {
        }

        public void onError(String itemId) {
        }
    }

    public static class MediaItem {
        public static final int FLAG_BROWSABLE = 1;
        public static final int FLAG_PLAYABLE = 1 << 1;

        private final int flags;
        private final MediaDescriptionCompat description;

        /**
         * Any description is taken here, even null, in which case getMediaId gives null. The
         * library's MediaItem throws IllegalArgumentException for a null description or one whose
         * media id is empty.
         */
        public MediaItem(MediaDescriptionCompat description, int flags) {
            this.flags = flags;
            this.description = description;
        }

        public boolean isBrowsable() {
            return (flags & FLAG_BROWSABLE) != 0;
        }

        public boolean isPlayable() {
            return (flags & FLAG_PLAYABLE) != 0;
        }

        public MediaDescriptionCompat getDescription() {
            return description;
        }

        public String getMediaId() {
            return description == null ? null : description.getMediaId();
        }
    }
}
