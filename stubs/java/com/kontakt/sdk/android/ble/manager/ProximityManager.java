// Plain stand-in for the Kontakt.io beacon SDK (io.kontakt.mvn:sdk 7.x); Bluetooth device service, not rebuilt: only the members this app calls.
package com.kontakt.sdk.android.ble.manager;

import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;

/** Scans for beacons: connect, then start scanning; events go to the iBeacon listener. */
public interface ProximityManager {

    ProximityManagerConfigurator configuration();

    void setIBeaconListener(IBeaconListener listener);

    /** Connects asynchronously; the listener is called on the main thread once connected. */
    void connect(OnServiceReadyListener onServiceReadyListener);

    void disconnect();

    boolean isConnected();

    void startScanning();

    boolean isScanning();
}
