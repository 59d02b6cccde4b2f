/*
 * Applies a sign-in result to its SessionManager. It stores the sign in, raises the signed-in flag
 * and sets the upload file-size cap. It recomputes catalog limits when that is allowed by the
 * session's loading value, and then sets feature flags and addition limits from the sign in's
 * data.
 */
package app.browser;

import io.brun.cedric.karaokemymusic.edward.Signin;
import io.brun.cedric.karaokemymusic.model.UploadSongWorker;

public class SignInListener implements SigninCallback {
    public final SessionManager session;

    @Override
    public void onSignin(Signin signin) {
        if(signin!=null) {
            session.signin = signin;
            session.signedIn.l(true);

            // Sets a static value, so the cap applies to every UploadSongWorker.
            UploadSongWorker.maxFileSizeBytes = session.signin.getMaxFileSize();

            // Whether limits are recomputed here depends on session.loading; setSongs also
            // recomputes them whenever a song list is set.
            if(!session.loading.d()) {
                session.updateCatalogLimits(session.songs.d());
            }

            session.forceUpgrade.l(signin.isForceUpgrade());
            session.genres.l(signin.getPurchasedProducts());

            // A product whose name contains "offline", or equals "test_option3", turns on offline;
            // one containing "export" turns on export. This loop never turns either flag off.
            for(String p : signin.getPurchasedProducts()) {
                if(p.contains("offline") || "test_option3".equals(p)) {
                    session.offlineAllowed.l(true);
                }
                if(p.contains("export")) {
                    session.exportAllowed.l(true);
                }
            }


            // Negative limits are clamped to 0, so -3 becomes 0.
            session.todayAdditionLimit.l(Math.max(0, signin.getTodayAdditionLimit()));
            session.tomorrowAdditionLimit.l(Math.max(signin.getTomorrowAdditionLimit(), 0));
        }
    }

    public SignInListener(SessionManager sessionManager) {
        this.session = sessionManager;
    }
}
