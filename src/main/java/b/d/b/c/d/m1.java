package b.d.b.c.d;

import android.content.Context;
import android.os.Looper;

/**
 * Client builder that creates a {@link b.d.b.c.d.s.k0} from the API options,
 * which must be set.
 */
public final class m1 extends b.d.b.c.f.m.a_2.a_3 {
    @Override public final b.d.b.c.f.m.a_2.f_2 a(
        Context context, Looper looper, b.d.b.c.f.p.c_2 settings, Object options,
        b.d.b.c.f.m.d_2.a_2 callbacks, b.d.b.c.f.m.d_2.b_2 listener) {
        // Options of any other type throw ClassCastException here, before any client is built;
        // null passes this cast.
        e_2.b_2 apiOptions = (e_2.b_2) options;
        b.d.b.c.d.r.f_2.l(apiOptions, "Setting the API options is required.");
        return new b.d.b.c.d.s.k0(
            context, looper, settings, apiOptions.a, 0, apiOptions.b_4, apiOptions.c, callbacks, listener);
    }
}
