/*
 * Receives a Signin response through onSignin.
 */
package app.browser;

import io.brun.cedric.karaokemymusic.edward.Signin;

public interface SigninCallback {
    void onSignin(Signin response);
}
