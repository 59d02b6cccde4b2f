// Stand-in for Play Core's review service client.
package b.d.b.e.a.g;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class h_2 {
    public static final b.d.b.e.a.e.f_2 a = new b.d.b.e.a.e.f_2("ReviewService");

    /** The package asking for a review. */
    public final String c;
    /** The connection to the store's review service. */
    public final Connection b_4;

    public h_2(Context context) {
        this.c = context.getPackageName();
        this.b_4 = new Connection();
    }

    /** Runs requests to the review service, one at a time on its own thread. */
    public static final class Connection {
        private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "review-service");
            thread.setDaemon(true);
            return thread;
        });

        public void a(Runnable request) {
            executor.execute(request);
        }
    }
}
