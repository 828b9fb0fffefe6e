// Plain stand-in for the Kontakt.io beacon SDK (io.kontakt.mvn:sdk 7.x); Bluetooth device service, not rebuilt: only the members this app calls.
package com.kontakt.sdk.android.ble.connection;

/** Called once the proximity manager is connected and can scan. */
public interface OnServiceReadyListener {

    void onServiceReady();
}
