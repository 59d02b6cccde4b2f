package app.catalog.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

import java.util.Date;

/**
 * The task is never inspected, so any completion logs the ok event and stores the date.
 */
public final class ReviewCompleteListener implements b.d.b.e.a.i.a_2 {
    public final SharedPreferences preferences;

    public final Bundle analyticsBundle;

    public final MusicPlayerActivity.ReviewRequestRunnable owner;

    @Override
    public final void a(b.d.b.e.a.i.r task) {
        owner.outer.firebaseAnalytics.logEvent("rate_dialog_req_google_play_ok", analyticsBundle);
        // Milliseconds since the epoch. commit() writes synchronously.
        preferences.edit().putLong("rating_request_date", new Date().getTime()).commit();
    }

    public ReviewCompleteListener(MusicPlayerActivity.ReviewRequestRunnable owner, Bundle analyticsBundle, SharedPreferences preferences) {
        this.owner = owner;
        this.analyticsBundle = analyticsBundle;
        this.preferences = preferences;
    }
}
