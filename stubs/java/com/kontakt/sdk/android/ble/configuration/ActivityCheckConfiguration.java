// Plain stand-in for the Kontakt.io beacon SDK (io.kontakt.mvn:sdk 7.x); Bluetooth device service, not rebuilt: only the members this app calls.
package com.kontakt.sdk.android.ble.configuration;

/** After how long unseen a beacon counts as lost, and how often that is checked, in milliseconds. */
public final class ActivityCheckConfiguration {

    private final long inactivityTimeoutMillis;
    private final long checkPeriodMillis;

    private ActivityCheckConfiguration(long inactivityTimeoutMillis, long checkPeriodMillis) {
        this.inactivityTimeoutMillis = inactivityTimeoutMillis;
        this.checkPeriodMillis = checkPeriodMillis;
    }

    public static ActivityCheckConfiguration create(long inactivityTimeoutMillis, long checkPeriodMillis) {
        return new ActivityCheckConfiguration(inactivityTimeoutMillis, checkPeriodMillis);
    }
}
