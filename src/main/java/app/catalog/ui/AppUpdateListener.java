/*
 * Decides, after a successful app-update check, whether to start the update flow from the held
 * music player activity. The flow starts only when availability reports 2 and options built with
 * type 0 yield an update intent. The launch type is 1 when the sign-in requires a forced upgrade
 * and 0 otherwise, and a failure to send the intent is logged rather than thrown.
 */
package app.catalog.ui;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.tasks.OnSuccessListener;

import io.brun.cedric.karaokemymusic.edward.Signin;
import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

import app.util.Logger;

public final class AppUpdateListener implements OnSuccessListener {
    public final MusicPlayerActivity activity;
    public final Signin signin;
    public final AppUpdateManager appUpdateManager;

    public AppUpdateListener(MusicPlayerActivity activity, Signin signin, AppUpdateManager appUpdateManager) {
        this.activity = activity;
        this.signin = signin;
        this.appUpdateManager = appUpdateManager;
    }

    @Override
    public final void onSuccess(Object updateInfo) {
        final MusicPlayerActivity activity = this.activity;
        final Signin signin = this.signin;
        final AppUpdateManager appUpdateManager = this.appUpdateManager;
        // The argument must be an AppUpdateInfo, or this cast throws.
        final AppUpdateInfo result = (AppUpdateInfo) updateInfo;

            // Both conditions must hold; otherwise the method returns without doing anything.
            if (result.updateAvailability() == 2
                    && result.updateIntent(AppUpdateOptions.defaultOptions(0)) != null) {
                try {
                    // No flow is started from an activity that is already finishing; the request
                    // code 42 tags the result that comes back to this activity.
                    if (!activity.isFinishing())
                        appUpdateManager.startUpdateFlowForResult(result, signin.isForceUpgrade() ? 1 : 0, activity, 42);
                } catch (IntentSender.SendIntentException updateException) {
                    Logger.error(MusicPlayerActivity.TAG, "Error while initiating update", updateException);
                }
            }
        }
    }
