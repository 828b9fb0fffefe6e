// Plain stand-in for the Kontakt.io beacon SDK (io.kontakt.mvn:sdk 7.x); Bluetooth device service, not rebuilt: only the members this app calls.
package com.kontakt.sdk.android.ble.manager;

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.rssi.RssiCalculator;

/**
 * Scan settings of a ProximityManager, set by chained calls. There is no radio behind this
 * stand-in, so the settings are recorded but do not change which events are reported.
 */
public final class ProximityManagerConfigurator {

    private ScanMode scanMode;
    private ScanPeriod scanPeriod;
    private ActivityCheckConfiguration activityCheckConfiguration;
    private ForceScanConfiguration forceScanConfiguration;
    private RssiCalculator rssiCalculator;
    private boolean monitoringEnabled;
    private int monitoringSyncInterval;

    ProximityManagerConfigurator() {
    }

    public ProximityManagerConfigurator scanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
        return this;
    }

    public ProximityManagerConfigurator scanPeriod(ScanPeriod scanPeriod) {
        this.scanPeriod = scanPeriod;
        return this;
    }

    public ProximityManagerConfigurator activityCheckConfiguration(ActivityCheckConfiguration configuration) {
        this.activityCheckConfiguration = configuration;
        return this;
    }

    public ProximityManagerConfigurator forceScanConfiguration(ForceScanConfiguration configuration) {
        this.forceScanConfiguration = configuration;
        return this;
    }

    public ProximityManagerConfigurator rssiCalculator(RssiCalculator calculator) {
        this.rssiCalculator = calculator;
        return this;
    }

    public ProximityManagerConfigurator monitoringEnabled(boolean enabled) {
        this.monitoringEnabled = enabled;
        return this;
    }

    /** Interval, in seconds, of the monitoring data upload. */
    public ProximityManagerConfigurator monitoringSyncInterval(int seconds) {
        this.monitoringSyncInterval = seconds;
        return this;
    }
}
