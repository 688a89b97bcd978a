// Stand-in for com.google.android.play.core.review.ReviewManagerFactory (Play in-app review). There
// is no Play Store to show the review card: requesting a flow completes with a ReviewInfo, and
// launching it completes (as the real one does, without telling whether a review was written).
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forResult(new ReviewInfo(System.currentTimeMillis()));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                if (reviewInfo == null) {
                    return Tasks.forException(new IllegalArgumentException("reviewInfo must come from requestReviewFlow"));
                }
                Log.i("ReviewManager", "Review flow shown for " + activity.getClass().getSimpleName());
                return Tasks.forResult(null);
            }
        };
    }
}
