package app.catalog.ui;

import b.d.b.c.a.e_2;

import app.browser.SigninCallback;
import io.brun.cedric.karaokemymusic.edward.Signin;
import io.brun.cedric.karaokemymusic.ui.AddSongTask;
import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

/**
 * Loads an interstitial after sign-in, but only for sign-ins that allow interstitials.
 */
public class InterstitialAdListener implements SigninCallback {
    public final AddSongTask outer;

    public InterstitialAdListener(AddSongTask outer) {
        this.outer = outer;
    }

    @Override
    public void onSignin(Signin signin) {
        if (!signin.isInterstitials()) return;

        // The ad request is built and started on the UI thread. runOnUiThread runs it at once if
        // the call is already on that thread.
        outer.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MusicPlayerActivity activity = outer.activity;
                // shows the interstitial as soon as it is loaded
                b.d.b.c.a.w.b_2 loadCallback = new b.d.b.c.a.w.b_2() {
                    @Override
                    public void b(Object ad) {
                        ((b.d.b.c.a.w.a_2) ad).d(outer.activity);
                    }
                };
                e_2.a_2 requestBuilder = new e_2.a_2();
                b.d.b.c.a.w.a_2.a(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new e_2(requestBuilder), loadCallback);
            }
        });
    }
}
