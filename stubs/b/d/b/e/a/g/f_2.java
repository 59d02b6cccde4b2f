// Stand-in for Play Core's review-info request.
package b.d.b.e.a.g;

import b.d.b.e.a.i.n;

import com.google.android.play.core.review.ReviewInfo;

/** The store answers every request with a review info; it has no confirmation screen of its own. */
public class f_2 implements Runnable {
    private final h_2 service;
    private final n<ReviewInfo> result;

    public f_2(h_2 service, n<ReviewInfo> failure, n<ReviewInfo> result) {
        this.service = service;
        this.result = result;
    }

    @Override
    public void run() {
        h_2.a.b(4, "requestInAppReview done (%s)", new Object[]{service.c});
        // Always succeeds at once; the failure task is never completed.
        result.setResult(new ReviewInfo(null));
    }
}
