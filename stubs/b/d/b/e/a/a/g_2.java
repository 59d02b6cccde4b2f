// Stand-in for Play Core's update context module.
package b.d.b.e.a.a;

import android.content.Context;

public class g_2 {
    final Context context;

    public g_2(Context context) {
        this.context = context;
    }
}
