/*
 * Decides when to offer an in-app review, using preference flags. registerFirstLaunch records the
 * first-launch date. shouldShowDialog combines that date with the guest's balance and the crash
 * and shown flags. showInAppReviewDialog runs the review flow and then sets the shown flag, which
 * makes shouldShowDialog return false after that.
 */
package it.quanolio.shopping.util;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;

import it.quanolio.shopping.api.model.guest.Guest;
import it.quanolio.shopping.sdk.util.QuanolioTime;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import com.google.android.play.core.review.ReviewManager;

import com.google.android.gms.tasks.Task;

public class Ratings
{
    public void registerFirstLaunch()
    {
        // Writes only when no date is stored yet, so later calls keep the original first-launch
        // date.
        if (SharedPrefs.getString(SharedPrefs.Key.FIRST_LAUNCH) == null)
        {
            SharedPrefs.put(SharedPrefs.Key.FIRST_LAUNCH, QuanolioTime.prettyTime(Calendar.getInstance()));
        }
    }

    public boolean shouldShowDialog(Guest guest)
    {
        String firstLaunchDay = SharedPrefs.getString(SharedPrefs.Key.FIRST_LAUNCH);
        boolean isSameDay = false;
        try
        {
            if (firstLaunchDay != null)
            {
                // If the stored date cannot be parsed, isSameDay stays false and this condition
                // does not block the dialog.
                isSameDay = QuanolioTime.isSameDay(new Date(),
                        QuanolioTime.dateFromPrettyTimestring(firstLaunchDay));
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        // For example, a balance of 30 passes and 29 fails, even when all three flags allow the
        // dialog.
        return guest.getBalance() >= 30           // A balance of at least 30
                && !SharedPrefs.getBoolean(SharedPrefs.Key.HAS_CRASHED) // The app has not crashed
                // Never showed a Rating dialog yet
                && !SharedPrefs.getBoolean(SharedPrefs.Key.HAS_SHOWN_RATINGS)
                && !isSameDay; // Not on the same day of the first launch
    }

    public void showInAppReviewDialog(Activity activity)
    {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            // A failed request does nothing and does not set the shown flag, so a later call can
            // try again.
            if (task.isSuccessful())
            {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                // The flag is set whenever the flow completes, whether or not a review was
                // actually shown.
                flow.addOnCompleteListener(finishedFlow ->
                {
                    // The flow has finished, remember that the dialog was shown
                    hasShown();
                });
            }
        });
    }

    private void hasShown() {
        SharedPrefs.put(SharedPrefs.Key.HAS_SHOWN_RATINGS, true);
    }
}
