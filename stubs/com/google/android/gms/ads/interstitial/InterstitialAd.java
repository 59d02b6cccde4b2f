// Stand-in for Mobile Ads' InterstitialAd.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

/**
 * Fills every load with a placeholder interstitial (reported to the callback on the main thread);
 * showing it covers the activity with a plain grey full-screen dialog that a tap closes.
 */
public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        b.d.b.c.d.r.f_2.l(context, "Context cannot be null.");
        b.d.b.c.d.r.f_2.l(adUnitId, "AdUnitId cannot be null.");
        b.d.b.c.d.r.f_2.l(request, "AdRequest cannot be null.");
        b.d.b.c.d.r.f_2.l(callback, "LoadCallback cannot be null.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new Placeholder());
            }
        });
    }

    /** Shows the interstitial over the activity. */
    public abstract void show(Activity activity);

    static final class Placeholder extends InterstitialAd {
        @Override
        public void show(Activity activity) {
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
