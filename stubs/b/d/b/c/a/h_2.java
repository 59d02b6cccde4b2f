// Stand-in for Mobile Ads' AdView (a banner).
package b.d.b.c.a;

import android.content.Context;

public class h_2 extends j_2 {
    public h_2(Context context) {
        super(context);
    }
}
