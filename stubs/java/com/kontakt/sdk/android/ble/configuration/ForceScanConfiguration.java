// Plain stand-in for the Kontakt.io beacon SDK (io.kontakt.mvn:sdk 7.x); Bluetooth device service, not rebuilt: only the members this app calls.
package com.kontakt.sdk.android.ble.configuration;

/** Forced restart cycle of the scan in milliseconds (no radio here: kept as configuration only). */
public final class ForceScanConfiguration {

    private final long activePeriodMillis;
    private final long passivePeriodMillis;

    public ForceScanConfiguration(long activePeriodMillis, long passivePeriodMillis) {
        this.activePeriodMillis = activePeriodMillis;
        this.passivePeriodMillis = passivePeriodMillis;
    }
}
