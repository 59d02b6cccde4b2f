/*
 * Runs a PublicSongImporter, built from the held activity and label, on AsyncTask's shared
 * background executor once sign-in completes, so the import runs off the calling thread; the
 * Signin passed in is not used.
 */
package app.catalog.ui;

import android.os.AsyncTask;

import io.brun.cedric.karaokemymusic.edward.Signin;
import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

import app.browser.SigninCallback;

public final class MusicPlayerSigninListener implements SigninCallback {
    public final MusicPlayerActivity activity;
    public final String label;

    public MusicPlayerSigninListener(MusicPlayerActivity activity, String label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void onSignin(Signin signin) {
        final MusicPlayerActivity activity = this.activity;
        final String label = this.label;

        AsyncTask.execute(new PublicSongImporter(activity, label));
    }
}
