// Plain stand-in for the Kontakt.io beacon SDK (io.kontakt.mvn:sdk 7.x); Bluetooth device service, not rebuilt: only the members this app calls.
package com.kontakt.sdk.android.common.profile;

import java.util.UUID;

/** The region (a beacon proximity UUID) a beacon event belongs to. */
public interface IBeaconRegion {

    String getIdentifier();

    UUID getProximity();
}
