// Plain stand-in for the Kontakt.io beacon SDK (io.kontakt.mvn:sdk 7.x); Bluetooth device service, not rebuilt: only the members this app calls.
package com.kontakt.sdk.android.ble.configuration;

/** Radio scan mode (no radio here: kept as configuration only). */
public enum ScanMode {
    LOW_LATENCY
}
