// Stand-in for Mobile Ads' mediation adapter initialiser.
package b.d.b.c.j.a;

import android.content.Context;

public class v5 {
    public static v5 a;

    /** Initialises the mediation adapters for the app id: there are none. */
    public void a(Context context, String appId) {
    }
}
