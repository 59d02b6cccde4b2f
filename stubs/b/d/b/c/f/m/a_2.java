// Stand-in for Play services' Api (its client builder and client types).
package b.d.b.c.f.m;

import android.content.Context;
import android.os.Looper;

public final class a_2 {
    private a_2() {
    }

    /** Builds the client of an API from its options. */
    public abstract static class a_3 {
        public abstract f_2 a(Context context, Looper looper, b.d.b.c.f.p.c_2 settings, Object options,
                              d_2.a_2 callbacks, d_2.b_2 listener);
    }

    /** A client of an API. */
    public interface f_2 {
    }
}
