// Stand-in for ExoPlayer's SystemHandlerWrapper.
package com.google.android.exoplayer2.util;

import android.os.Handler;
import android.os.Message;

public final class SystemHandlerWrapper {
    /** The wrapped handler. */
    public final Handler handler;

    public SystemHandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    /** An empty message holder to fill and send. */
    public static SystemMessage obtainSystemMessage() {
        // A new holder each time; ExoPlayer's wrapper reuses holders from a pool.
        return new SystemMessage();
    }

    public static final class SystemMessage {
        public Message message;

        public void sendToTarget() {
            Message message = this.message;
            this.message = null;
            message.sendToTarget();
        }
    }
}
