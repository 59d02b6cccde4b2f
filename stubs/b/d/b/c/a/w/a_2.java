// Stand-in for Mobile Ads' InterstitialAd.
package b.d.b.c.a.w;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Fills every load with a placeholder interstitial (reported to the callback on the main thread);
 * showing it covers the activity with a plain grey full-screen dialog that a tap closes.
 */
public abstract class a_2 {
    public static void a(Context context, String adUnitId, b.d.b.c.a.e_2 request, final b_2 callback) {
        b.d.b.c.d.r.f_2.l(context, "Context cannot be null.");
        b.d.b.c.d.r.f_2.l(adUnitId, "AdUnitId cannot be null.");
        b.d.b.c.d.r.f_2.l(request, "AdRequest cannot be null.");
        b.d.b.c.d.r.f_2.l(callback, "LoadCallback cannot be null.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.b(new Placeholder());
            }
        });
    }

    /** Shows the interstitial over the activity. */
    public abstract void d(Activity activity);

    static final class Placeholder extends a_2 {
        @Override
        public void d(Activity activity) {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            View content = new View(activity);
            content.setBackgroundColor(0xFFE0E0E0);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(content);
            dialog.show();
        }
    }
}
