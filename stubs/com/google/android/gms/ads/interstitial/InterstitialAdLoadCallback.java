// Stand-in for Mobile Ads' InterstitialAdLoadCallback.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    /** Called with the loaded interstitial (an InterstitialAd). */
    public void onAdLoaded(Object ad) {
    }
}
