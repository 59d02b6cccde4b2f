/*
 * Handles completion of a task whose result is a ReviewInfo. On success it reads usage counters
 * from the "usage" preferences, logs them, and starts PlayCoreDialogWrapperActivity with the
 * info's confirmation intent. It then attaches a ReviewCompleteListener that logs again and
 * records the request time. The owner's activity supplies the preferences, analytics and launch
 * context. The review manager's handler goes into the result receiver passed with the intent.
 */
package app.catalog.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;

import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

import java.util.concurrent.Executor;

public final class ReviewFlowListener implements OnCompleteListener {
         public final ReviewManager reviewHelper;
         public final MusicPlayerActivity.ReviewRequestRunnable owner;

         @Override
         public final void onComplete(Task task) {
            // Nothing happens unless the task succeeded and its result is a non-null ReviewInfo.
            if (task.isSuccessful()) {
                ReviewInfo info = (ReviewInfo) task.getResult();
                if (info != null) {
                    SharedPreferences preferences = owner.outer.getSharedPreferences("usage", 0);
                    // Each counter defaults to zero when absent, so a fresh install logs 0, 0 and
                    // 0.
                    long startups = preferences.getLong("nb_startup", 0L);
                    int peekSize = preferences.getInt("catalog_peek_size", 0);
                    int plays = preferences.getInt("music_player_plays", 0);
                    // The same bundle is later given to ReviewCompleteListener, so the follow-up
                    // event carries identical counters.
                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putLong("nb_startups", startups);
                    analyticsBundle.putInt("peek_songs", peekSize);
                    analyticsBundle.putInt("nbsessions", plays);
                    owner.outer.firebaseAnalytics.logEvent("rate_dialog_req_google_play", analyticsBundle);
                    // The owner's activity serves both as intent context and as the window whose
                    // decor view supplies window_flags.
                    Activity activity = owner.outer;
                    // Review-Dialog von Google Play starten
                    Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                    intent.putExtra("confirmation_intent", info.confirmationIntent());
                    intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                    b.d.b.e.a.i.n completion = new b.d.b.e.a.i.n<>();
                    intent.putExtra("result_receiver", new b.d.b.e.a.g.b_2(reviewHelper.handler, completion));
                    activity.startActivity(intent);
                    // The completion listener is attached after startActivity. It runs on executor
                    // TaskExecutors.MAIN_THREAD.
                    Task flowTask = completion.a;
                    // The listener gets the owner, bundle and preferences so it can log the
                    // follow-up event and write rating_request_date.
                    ReviewCompleteListener listener = new ReviewCompleteListener(owner, analyticsBundle, preferences);
                    Executor executor = TaskExecutors.MAIN_THREAD;
                    flowTask.listeners.add(new b.d.b.e.a.i.g_2<>(executor, listener));
                    flowTask.flushListeners();
                }
            }
         }

        /**
         * Both arguments are stored as given; the owner must expose its activity as outer with a
         * firebaseAnalytics field.
         */
        public ReviewFlowListener(MusicPlayerActivity.ReviewRequestRunnable owner, ReviewManager reviewHelper) {
            this.owner = owner;
            this.reviewHelper = reviewHelper;
        }
}
