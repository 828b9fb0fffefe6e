// Plain stand-in for Play In-App Review (com.google.android.play:review:2.0.1); no Play Store here: only the members this app calls.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

/** Runs the in-app review flow: request it, then launch it with the ReviewInfo received. */
public interface ReviewManager {

    Task<ReviewInfo> requestReviewFlow();

    /** Completes when the flow is over; like the real API it says nothing about whether a review was left. */
    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
