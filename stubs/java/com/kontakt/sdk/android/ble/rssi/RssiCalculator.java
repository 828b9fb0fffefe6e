// Plain stand-in for the Kontakt.io beacon SDK (io.kontakt.mvn:sdk 7.x); Bluetooth device service, not rebuilt: only the members this app calls.
package com.kontakt.sdk.android.ble.rssi;

/** Smooths the signal strengths read from one beacon. */
public interface RssiCalculator {

    /** Feeds a new reading of the beacon identified by uniqueKey and returns the smoothed value. */
    double calculateRssi(int uniqueKey, int rssi);
}
