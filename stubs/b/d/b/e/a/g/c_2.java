// Stand-in for Play Core's ReviewManager.
package b.d.b.e.a.g;

import android.os.Handler;
import android.os.Looper;

public class c_2 {
    public final h_2 a;
    /** Where the review flow's result arrives. */
    public final Handler b = new Handler(Looper.getMainLooper());

    public c_2(h_2 service) {
        this.a = service;
    }
}
