// Stand-in for Play services' credentials client.
package b.d.b.c.f.m;

import android.content.Context;

public class c_2 {
    public final d_2 h;

    public c_2(Context context) {
        this.h = new d_2(context);
    }
}
