/*
 * Opens the user's mail app with a support email addressed to the organization's support address.
 * The message is the user's text followed by diagnostics: device, OS and app version, login
 * details, Bluetooth state and the location permission. A failure while looking up the guest,
 * organization, version, Bluetooth state or mail app is logged, and the email is built from
 * whatever was gathered.
 */
package it.quanolio.shopping.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.guest.Guest;
import it.quanolio.shopping.auth.AuthFacade;
import it.quanolio.shopping.repository.IGuestRepository;
import it.quanolio.shopping.repository.IOrganizationRepository;
import it.quanolio.shopping.sdk.models.Organization;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * A class to provide methods to start e-mail intents.
 */
public class EmailIntent
{
    private EmailIntent()
    {
        throw new IllegalStateException("Utility class");
    }

    public static void dispatchMailIntent(Context context, String subject, String userBody)
    {
        // Checks only that the fine-location permission is granted, not whether location services
        // are switched on.
        boolean hasLocationPermissionEnabled = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        String email = "";
        int id = 0;
        // The resource address is the fallback, used when no organization is stored or the lookup
        // throws.
        String supportEmail = context.getString(R.string.support_email);

        // One try covers both lookups, so an exception from the guest lookup also skips the
        // organization lookup.
        try
        {
            // Retrieve user info
            Guest guest = KoinJavaComponent.<IGuestRepository>get(IGuestRepository.class).getLocalGuest();

            if (guest != null)
            {
                id = guest.getId();
                email += guest.getEmail();
            }

            // Retrieve central organization info
            Organization org = KoinJavaComponent.<IOrganizationRepository>get(IOrganizationRepository.class).getOrganization();

            if (org != null)
            {
                supportEmail = org.getSupportEmail();
            }
        }
        catch (Exception e)
        {
            Timber.e(e);
        }

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // A "mailto:" URI with ACTION_SENDTO limits the chooser to email apps; recipients come
        // from EXTRA_EMAIL.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        String appVersion = "";
        try
        {
            appVersion += context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Timber.e(e);
        }

        // A visual separator between the user's text and the diagnostics.
        final String preEmailInfo = "\n________\n \n________\n \n";

        final String mailText = userBody
                + preEmailInfo
                + "Device: " + android.os.Build.MANUFACTURER + " " + Build.MODEL
                + "\nOS version: " + android.os.Build.VERSION.RELEASE
                + "\nApp version: " + appVersion
                + "\n" + getLoginInfo(email, id)
                + "Bluetooth: " + checkBluetooth()
                + "\nLocation: " + hasLocationPermissionEnabled;

        emailIntent.putExtra(Intent.EXTRA_TEXT, mailText);

        try
        {
            context.startActivity(emailIntent);
        }
        catch (Exception e)
        {
            // When no app can handle the intent, the exception is only logged and the user gets no
            // feedback.
            Timber.e(e);
        }
    }

    @NonNull
    private static String getLoginInfo(String email, int id)
    {
        // Gives an empty string when logged out. Otherwise, for example: "L: Facebook\nEmail:
        // x\nID: 7\n".
        return AuthFacade.isLoggedIn() ? "L: "
                + getTypeOfLogin()
                + "\nEmail: "
                + email
                + "\nID: "
                + id
                + "\n"
                : "";
    }

    @NonNull
    private static String getTypeOfLogin()
    {
        String fbId = SharedPrefs.getString(SharedPrefs.Key.FacebookUserId_TAG);
        // A stored Facebook user id that is not empty means the user logged in with Facebook;
        // anything else is reported as "email".
        return fbId != null && !fbId.equals("")
                ? "Facebook"
                : "email";
    }

    private static boolean checkBluetooth()
    {
        boolean bluetoothActivated = false;
        try
        {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothActivated = bluetoothAdapter.isEnabled();
        }
        catch (Exception e)
        {
            // An exception, such as a missing adapter, is logged and the method returns false.
            Timber.e(e);
        }
        return bluetoothActivated;
    }

}
