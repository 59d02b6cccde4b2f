// Stand-in for the support library's MediaBrowserServiceCompat.
package android.support.v4.media;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A browsable media service for browsers in the same process. onBind (for SERVICE_INTERFACE)
 * returns a ServiceBinder that hands over this instance; connected browsers get the root from
 * onGetRoot and the token given to setSessionToken, and are answered on the main looper.
 */
public abstract class MediaBrowserServiceCompat extends Service {
    public static final String SERVICE_INTERFACE = "android.media.browse.MediaBrowserService";

    static final int RESULT_FLAG_ON_LOAD_ITEM_NOT_IMPLEMENTED = 1 << 1;

    final Handler handler = new Handler(Looper.getMainLooper());
    private final ServiceBinder binder = new ServiceBinder();
    // Browsers accepted by onGetRoot, with their root; they are told of the connection once a
    // session token is set.
    private final Map<MediaBrowserCompat, BrowserRoot> connections = new LinkedHashMap<>();
    private MediaSessionCompat.Token sessionToken;

    /** The binder handed to bound browsers; it gives access to the service itself. */
    public class ServiceBinder extends Binder {
        public MediaBrowserServiceCompat getService() {
            return MediaBrowserServiceCompat.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return binder;
        }
        return null;
    }

    public abstract BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints);

    public abstract void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result);

    public void onLoadItem(String itemId, Result<MediaBrowserCompat.MediaItem> result) {
        result.setFlags(RESULT_FLAG_ON_LOAD_ITEM_NOT_IMPLEMENTED);
        result.sendResult(null);
    }

    public void setSessionToken(MediaSessionCompat.Token token) {
        if (token == null) {
            throw new IllegalArgumentException("Session token may not be null.");
        }
        if (sessionToken != null) {
            throw new IllegalStateException("The session token has already been set.");
        }
        sessionToken = token;
        for (Map.Entry<MediaBrowserCompat, BrowserRoot> entry : new ArrayList<>(connections.entrySet())) {
            notifyConnected(entry.getKey(), entry.getValue());
        }
    }

    /** Loads parentId's children again for every connected browser subscribed to it. */
    public void notifyChildrenChanged(final String parentId) {
        if (parentId == null) {
            throw new IllegalArgumentException("parentId cannot be null in notifyChildrenChanged");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (MediaBrowserCompat browser : new ArrayList<>(connections.keySet())) {
                    if (browser.isConnected() && browser.subscriptions.containsKey(parentId)) {
                        performLoadChildren(browser, parentId);
                    }
                }
            }
        });
    }

    void addConnection(MediaBrowserCompat browser) {
        BrowserRoot root = onGetRoot(browser.context.getPackageName(), Process.myUid(),
                browser.rootHints == null ? null : new Bundle(browser.rootHints));
        if (root == null) {
            browser.onConnectionRefused(this);
            return;
        }
        connections.put(browser, root);
        if (sessionToken != null) {
            notifyConnected(browser, root);
        }
    }

    void removeConnection(MediaBrowserCompat browser) {
        connections.remove(browser);
    }

    private void notifyConnected(MediaBrowserCompat browser, BrowserRoot root) {
        browser.onServiceConnected(this, root.getRootId(), sessionToken);
    }

    void performLoadChildren(final MediaBrowserCompat browser, final String parentId) {
        Result<List<MediaBrowserCompat.MediaItem>> result =
                new Result<List<MediaBrowserCompat.MediaItem>>(parentId) {
                    @Override
                    void onResultSent(List<MediaBrowserCompat.MediaItem> children) {
                        if (connections.containsKey(browser)) {
                            browser.deliverChildren(MediaBrowserServiceCompat.this, parentId, children);
                        }
                    }
                };
        onLoadChildren(parentId, result);
        if (!result.isDone()) {
            throw new IllegalStateException("onLoadChildren must call detach() or sendResult()"
                    + " before returning for package=" + browser.context.getPackageName()
                    + " id=" + parentId);
        }
    }

    void performLoadItem(final MediaBrowserCompat browser, final String itemId,
            final MediaBrowserCompat.ItemCallback callback) {
        Result<MediaBrowserCompat.MediaItem> result = new Result<MediaBrowserCompat.MediaItem>(itemId) {
            @Override
            void onResultSent(MediaBrowserCompat.MediaItem item) {
                boolean error = (getFlags() & RESULT_FLAG_ON_LOAD_ITEM_NOT_IMPLEMENTED) != 0;
                browser.deliverItem(itemId, callback, error, item);
            }
        };
        onLoadItem(itemId, result);
        if (!result.isDone()) {
            throw new IllegalStateException("onLoadItem must call detach() or sendResult()"
                    + " before returning for id=" + itemId);
        }
    }

    public static final class BrowserRoot {
        private final String rootId;

        /**
         * The extras argument is ignored in this stub. The library's BrowserRoot keeps it and
         * returns it from getExtras().
         */
        public BrowserRoot(String rootId, Bundle extras) {
            if (rootId == null) {
                throw new IllegalArgumentException("The root id in BrowserRoot cannot be null. "
                        + "Use null for BrowserRoot instead.");
            }
            this.rootId = rootId;
        }

        String getRootId() {
            return rootId;
        }
    }

    /**
     * A result that is sent once, either before onLoad* returns or later after detach().
     */
    public static class Result<T> {
        private final Object debug;
        private boolean detachCalled;
        private boolean sendResultCalled;
        private int flags;

        Result(Object debug) {
            this.debug = debug;
        }

        public void sendResult(T result) {
            if (sendResultCalled) {
                throw new IllegalStateException("sendResult() called when either sendResult() or "
                        + "sendError() had already been called for: " + debug);
            }
            sendResultCalled = true;
            onResultSent(result);
        }

        public void detach() {
            if (detachCalled) {
                throw new IllegalStateException("detach() called when detach() had already"
                        + " been called for: " + debug);
            }
            if (sendResultCalled) {
                throw new IllegalStateException("detach() called when sendResult() had already"
                        + " been called for: " + debug);
            }
            detachCalled = true;
        }

        boolean isDone() {
            return detachCalled || sendResultCalled;
        }

        int getFlags() {
            return flags;
        }

        void setFlags(int flags) {
            this.flags = flags;
        }

        void onResultSent(T result) {
        }
    }
}
