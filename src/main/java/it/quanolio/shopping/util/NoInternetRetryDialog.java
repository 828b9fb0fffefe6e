/*
 * Shows a connection-error dialog as soon as it is constructed. The dialog has an OK button and a
 * "try again" button with actions from the caller.
 */
package it.quanolio.shopping.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import it.quanolio.shopping.R;

public class NoInternetRetryDialog
{
    private static final String TAG = "NoInternetRetryDialog";

    /**
     * @param closeAction       action to be executed on the "ok button"
     * @param retryAction       action to be executed when clicking on the "Retry" button
     */
    public NoInternetRetryDialog(Activity activity,
                                 DialogInterface.OnClickListener closeAction,
                                 @Nullable DialogInterface.OnClickListener retryAction)
    {
        try
        {
            // A null retry action becomes a no-op, so the "try again" button still appears and
            // only closes the dialog.
            if (retryAction == null) retryAction = (dialogInterface, i) -> {
            };

            // show() runs inside the constructor, so creating the object is enough to display the
            // dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error_occurred)
                    .setMessage(R.string.error_connection_try_again)
                    .setPositiveButton(R.string.ok, closeAction)
                    .setNeutralButton(R.string.try_again, retryAction)
                    .show();

        }
        catch (Exception e)
        {
            // Errors while building or showing the dialog, such as a bad activity window, are only
            // logged.
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }
}
