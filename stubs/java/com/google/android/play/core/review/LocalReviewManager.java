// Plain stand-in for Play In-App Review (com.google.android.play:review:2.0.1); no Play Store here: only the members this app calls.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Review flow without a store. A request yields a fresh ReviewInfo; launching it shows nothing
 * (there is no store review sheet here, as when the real quota is used up) and completes. A
 * missing activity or ReviewInfo makes the launch fail.
 */
final class LocalReviewManager implements ReviewManager {

    @Override
    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    @Override
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (activity == null || reviewInfo == null) {
            return Tasks.forException(new IllegalArgumentException("An activity and a ReviewInfo are required."));
        }
        return Tasks.forResult(null);
    }
}
