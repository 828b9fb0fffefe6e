// Plain stand-in for the Kontakt.io beacon SDK (io.kontakt.mvn:sdk 7.x); Bluetooth device service, not rebuilt: only the members this app calls.
package com.kontakt.sdk.android.ble.manager;

import android.content.Context;

/** Creates proximity managers; see StandInProximityManager for how a run or test drives them. */
public final class ProximityManagerFactory {

    private ProximityManagerFactory() {
    }

    public static ProximityManager create(Context context) {
        return StandInProximityManager.newManager();
    }
}
