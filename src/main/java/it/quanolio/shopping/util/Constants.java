/*
 * Holds two app-wide values: a data-collection flag read from a string resource, and a
 * terms-of-service URL built per client.
 */
package it.quanolio.shopping.util;

import android.content.Context;

import it.quanolio.shopping.R;

public class Constants {

    public static boolean isDataCollectionEnabled(Context context) {
        // parseBoolean gives true only for "true" in any case; any other resource text means
        // false.
        return Boolean.parseBoolean(context.getString(R.string.event_data_enabled));
    }

    public static String termsOfServiceUrl(String clientName) {
        // The client name is appended to a fixed base path without encoding.
        return "https://util.mallguide.example/pages/tos/" + clientName;
    }
}
