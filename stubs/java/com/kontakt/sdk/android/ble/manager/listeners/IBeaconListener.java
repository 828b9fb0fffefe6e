// Plain stand-in for the Kontakt.io beacon SDK (io.kontakt.mvn:sdk 7.x); Bluetooth device service, not rebuilt: only the members this app calls.
package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.List;

/** Receives iBeacon events of a scanning ProximityManager, on the main thread. */
public interface IBeaconListener {

    void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion region);

    void onIBeaconsUpdated(List<IBeaconDevice> iBeacons, IBeaconRegion region);

    void onIBeaconLost(IBeaconDevice iBeacon, IBeaconRegion region);
}
