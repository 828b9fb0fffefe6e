// Plain stand-in for the Kontakt.io beacon SDK (io.kontakt.mvn:sdk 7.x); Bluetooth device service, not rebuilt: only the members this app calls.
package com.kontakt.sdk.android.ble.configuration;

/** Active/passive scan cycle in milliseconds (no radio here: kept as configuration only). */
public final class ScanPeriod {

    /** Continuous scanning. */
    public static final ScanPeriod RANGING = new ScanPeriod(60_000L, 0L);

    private final long activePeriodMillis;
    private final long passivePeriodMillis;

    public ScanPeriod(long activePeriodMillis, long passivePeriodMillis) {
        this.activePeriodMillis = activePeriodMillis;
        this.passivePeriodMillis = passivePeriodMillis;
    }
}
