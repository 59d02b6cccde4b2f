// Stand-in for Mobile Ads' InterstitialAdLoadCallback.
package b.d.b.c.a.w;

public abstract class b_2 {
    /** Called with the loaded interstitial (an a_2). */
    public void b(Object ad) {
    }
}
