// Plain stand-in for Play In-App Review (com.google.android.play:review:2.0.1); no Play Store here: only the members this app calls.
package com.google.android.play.core.review;

import android.content.Context;

/** Creates the review manager. */
public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new LocalReviewManager();
    }
}
