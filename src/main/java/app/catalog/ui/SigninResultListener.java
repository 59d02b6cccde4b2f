/*
 * Forwards a sign-in result to the activity held as outer by the owning SigninHandler, calling its
 * onSignin with the same Signin object.
 */
package app.catalog.ui;

import app.browser.SigninCallback;

import io.brun.cedric.karaokemymusic.edward.Signin;
import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

public final class SigninResultListener implements SigninCallback {
    public final MusicPlayerActivity.SigninHandler owner;

    @Override
    public final void onSignin(Signin signin) {
        MusicPlayerActivity owner;
        owner = this.owner.outer;
        owner.onSignin(signin);
    }

    public SigninResultListener(MusicPlayerActivity.SigninHandler owner) {
        this.owner = owner;
    }
}
