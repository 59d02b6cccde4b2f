// Stand-in for Play services' GoogleApiAvailability.
package b.d.b.c.f;

import android.content.Context;

public class e_2 {
    public static final Object c = new Object();
    public static final e_2 d = new e_2();

    /** 0 (success) when the installed services are at least the given version, else 2 (update required). */
    public int c(Context context, int minVersion) {
        return f_2.a_5 >= minVersion ? 0 : 2;
    }
}
