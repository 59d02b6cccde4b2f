package app.catalog.ui;

import android.content.IntentSender;

import io.brun.cedric.karaokemymusic.edward.Signin;
import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

import app.util.Logger;

public final class AppUpdateListener implements b.d.b.e.a.i.c_2 {
    public final MusicPlayerActivity activity;
    public final Signin signin;
    public final b.d.b.e.a.a.b_2 appUpdateManager;

    public AppUpdateListener(MusicPlayerActivity activity, Signin signin, b.d.b.e.a.a.b_2 appUpdateManager) {
        this.activity = activity;
        this.signin = signin;
        this.appUpdateManager = appUpdateManager;
    }

    @Override
    public final void a(Object activity1) {
        final MusicPlayerActivity activity = this.activity;
        final Signin signin = this.signin;
        final b.d.b.e.a.a.b_2 appUpdateManager = this.appUpdateManager;
        // The argument must be a b.d.b.e.a.a.a_2, or this cast throws.
        final b.d.b.e.a.a.a_2 result = (b.d.b.e.a.a.a_2) activity1;

            if (result.o() == 2
                    && result.j(b.d.b.e.a.a.c_2.c(0)) != null) {
                try {
                    // No update request is made for a finishing activity. The mode passed is 1 for
                    // a forced upgrade and 0 otherwise. A failure to start the update is only
                    // logged.
                    if (!activity.isFinishing())
                        appUpdateManager.b(result, signin.isForceUpgrade() ? 1 : 0, activity, 42);
                } catch (IntentSender.SendIntentException updateException) {
                    Logger.error(MusicPlayerActivity.TAG, "Error while initiating update", updateException);
                }
            }
        }
    }
