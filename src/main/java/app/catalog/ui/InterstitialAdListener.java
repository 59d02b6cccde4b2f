/*
 * Sign-in callback that does nothing unless the returned Signin allows interstitials, and
 * otherwise loads an interstitial ad for the AddSongTask's activity and shows it as soon as it has
 * loaded.
 */
package app.catalog.ui;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.browser.SigninCallback;
import io.brun.cedric.karaokemymusic.edward.Signin;
import io.brun.cedric.karaokemymusic.ui.AddSongTask;
import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

public class InterstitialAdListener implements SigninCallback {
    public final AddSongTask outer;

    public InterstitialAdListener(AddSongTask outer) {
        this.outer = outer;
    }

    @Override
    public void onSignin(Signin signin) {
        if (!signin.isInterstitials()) return;

        // runOnUiThread runs the block at once when already on the UI thread and queues it
        // otherwise, so the ad load and show both happen on the UI thread.
        outer.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MusicPlayerActivity activity = outer.activity;
                // shows the interstitial as soon as it is loaded
                InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(Object ad) {
                        ((InterstitialAd) ad).show(outer.activity);
                    }
                };
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                // The request carries no extra settings; only onAdLoaded is overridden, so a
                // failed load shows nothing.
                InterstitialAd.load(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest(requestBuilder), loadCallback);
            }
        });
    }
}
