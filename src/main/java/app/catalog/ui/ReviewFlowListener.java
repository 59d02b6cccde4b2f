package app.catalog.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import b.d.b.e.a.i.e_2;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

import java.util.concurrent.Executor;

/**
 * Handles the review-info request: it logs usage counters and opens the Play review dialog.
 */
public final class ReviewFlowListener implements b.d.b.e.a.i.a_2 {
         public final b.d.b.e.a.g.c_2 reviewHelper;
         public final MusicPlayerActivity.ReviewRequestRunnable owner;

         @Override
         public final void a(b.d.b.e.a.i.r task) {
            // Nothing happens unless task.f() is true and task.e() gives a non-null ReviewInfo.
            if (task.f()) {
                ReviewInfo info = (ReviewInfo) task.e();
                if (info != null) {
                    // Missing counters default to 0. The same bundle is reused for the completion
                    // event.
                    SharedPreferences preferences = owner.outer.getSharedPreferences("usage", 0);
                    long startups = preferences.getLong("nb_startup", 0L);
                    int peekSize = preferences.getInt("catalog_peek_size", 0);
                    int plays = preferences.getInt("music_player_plays", 0);
                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putLong("nb_startups", startups);
                    analyticsBundle.putInt("peek_songs", peekSize);
                    analyticsBundle.putInt("nbsessions", plays);
                    owner.outer.firebaseAnalytics.logEvent("rate_dialog_req_google_play", analyticsBundle);
                    Activity activity = owner.outer;
                    // Review-Dialog von Google Play starten
                    Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                    // The wrapper activity reads these extras by key name, so the keys must stay
                    // exactly as written.
                    intent.putExtra("confirmation_intent", info.a());
                    intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                    b.d.b.e.a.i.n completion = new b.d.b.e.a.i.n<>();
                    intent.putExtra("result_receiver", new b.d.b.e.a.g.b_2(reviewHelper.b, completion));
                    activity.startActivity(intent);
                    // The completion listener is attached after startActivity. It runs on executor
                    // e_2.a.
                    b.d.b.e.a.i.r flowTask = completion.a;
                    ReviewCompleteListener listener = new ReviewCompleteListener(owner, analyticsBundle, preferences);
                    Executor executor = e_2.a;
                    flowTask.b.a(new b.d.b.e.a.i.g_2<>(executor, listener));
                    flowTask.d();
                }
            }
         }

        public ReviewFlowListener(MusicPlayerActivity.ReviewRequestRunnable owner, b.d.b.e.a.g.c_2 reviewHelper) {
            this.owner = owner;
            this.reviewHelper = reviewHelper;
        }
}
