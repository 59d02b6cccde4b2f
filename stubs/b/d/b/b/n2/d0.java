// Stand-in for ExoPlayer's SystemHandlerWrapper.
package b.d.b.b.n2;

import android.os.Handler;
import android.os.Message;

public final class d0 {
    /** The wrapped handler. */
    public final Handler b_4;

    public d0(Handler handler) {
        this.b_4 = handler;
    }

    /** sendEmptyMessage */
    public boolean d(int what) {
        return b_4.sendEmptyMessage(what);
    }

    /** obtainSystemMessage: an empty message holder to fill and send. */
    public static b_2 c() {
        return new b_2();
    }

    /** SystemMessage */
    public static final class b_2 {
        public Message a;

        /** sendToTarget */
        public void b() {
            Message message = a;
            a = null;
            message.sendToTarget();
        }
    }
}
