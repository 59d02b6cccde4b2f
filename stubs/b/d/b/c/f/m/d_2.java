// Stand-in for Play services' GoogleApiClient.
package b.d.b.c.f.m;

import android.content.Context;

public class d_2 {
    private final Context context;
    private boolean autoSignInDisabled;

    public d_2(Context context) {
        this.context = context;
    }

    /** Runs the call against this client and returns it, holding its outcome. */
    public <T extends Call> T b(T call) {
        call.run(this);
        return call;
    }

    public synchronized void disableAutoSignIn() {
        autoSignInDisabled = true;
    }

    public synchronized boolean isAutoSignInDisabled() {
        return autoSignInDisabled;
    }

    /** A call made through the client; it holds its failure, if any, once run. */
    public abstract static class Call {
        private Exception failure;
        private boolean done;

        protected abstract void execute(d_2 client) throws Exception;

        final void run(d_2 client) {
            try {
                execute(client);
            } catch (Exception e) {
                failure = e;
            }
            done = true;
        }

        public boolean isDone() {
            return done;
        }

        public Exception getFailure() {
            return failure;
        }
    }

    /** Connection callbacks. */
    public interface a_2 {
    }

    /** Connection failure listener. */
    public interface b_2 {
    }
}
