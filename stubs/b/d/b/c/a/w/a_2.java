// Stand-in for Mobile Ads' InterstitialAd.
package b.d.b.c.a.w;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** No interstitial is ever filled: a load reports "no fill" (3) to the callback on the main thread. */
public abstract class a_2 {
    public static void a(Context context, String adUnitId, b.d.b.c.a.e_2 request, final b_2 callback) {
        b.d.b.c.d.r.f_2.l(context, "Context cannot be null.");
        b.d.b.c.d.r.f_2.l(adUnitId, "AdUnitId cannot be null.");
        b.d.b.c.d.r.f_2.l(request, "AdRequest cannot be null.");
        b.d.b.c.d.r.f_2.l(callback, "LoadCallback cannot be null.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(3);
            }
        });
    }

    /** Shows the interstitial over the activity. */
    public abstract void d(Activity activity);
}
