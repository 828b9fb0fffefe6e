// Plain stand-in for Play In-App Review (com.google.android.play:review:2.0.1); no Play Store here: only the members this app calls.
package com.google.android.play.core.review;

/** Handle of one requested review flow, passed back to launchReviewFlow. */
public final class ReviewInfo {

    ReviewInfo() {
    }
}
