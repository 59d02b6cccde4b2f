/*
 * Runs when the task it is attached to completes: it logs a success event through the owner's
 * activity with the given analytics bundle, then stores the current time under
 * rating_request_date.
 */
package app.catalog.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

import java.util.Date;

public final class ReviewCompleteListener implements OnCompleteListener {
    public final SharedPreferences preferences;

    public final Bundle analyticsBundle;

    public final MusicPlayerActivity.ReviewRequestRunnable owner;

    @Override
    public final void onComplete(Task task) {
        // Neither the task result nor its success state is checked, so any completion logs this
        // event.
        owner.outer.firebaseAnalytics.logEvent("rate_dialog_req_google_play_ok", analyticsBundle);
        // Stores milliseconds since the epoch; commit() writes before the method returns.
        preferences.edit().putLong("rating_request_date", new Date().getTime()).commit();
    }

    public ReviewCompleteListener(MusicPlayerActivity.ReviewRequestRunnable owner, Bundle analyticsBundle, SharedPreferences preferences) {
        this.owner = owner;
        this.analyticsBundle = analyticsBundle;
        this.preferences = preferences;
    }
}
