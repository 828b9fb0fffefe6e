// Plain stand-in for the Kontakt.io beacon SDK (io.kontakt.mvn:sdk 7.x); Bluetooth device service, not rebuilt: only the members this app calls.
package com.kontakt.sdk.android.ble.manager;

import android.os.Handler;
import android.os.Looper;

import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The ProximityManager made by ProximityManagerFactory. With no Bluetooth radio here, beacon events
 * come from a run or a test: get the manager with {@link #latest()} and call {@link #reportDiscovered},
 * {@link #reportUpdated} or {@link #reportLost} (beacons and regions from {@link #beacon} and
 * {@link #region}). Like a real scanner, a manager reports only while connected and scanning;
 * events reach the listener on the main thread.
 */
public final class StandInProximityManager implements ProximityManager {

    private static final List<StandInProximityManager> CREATED = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ProximityManagerConfigurator configurator = new ProximityManagerConfigurator();
    private volatile IBeaconListener iBeaconListener;
    private volatile boolean connected;
    private volatile boolean scanning;

    private StandInProximityManager() {
    }

    static StandInProximityManager newManager() {
        StandInProximityManager manager = new StandInProximityManager();
        synchronized (CREATED) {
            CREATED.add(manager);
        }
        return manager;
    }

    /** Stand-in control: the most recently created manager, or null. */
    public static StandInProximityManager latest() {
        synchronized (CREATED) {
            return CREATED.isEmpty() ? null : CREATED.get(CREATED.size() - 1);
        }
    }

    /** Stand-in control: forget the managers created so far. */
    public static void reset() {
        synchronized (CREATED) {
            CREATED.clear();
        }
    }

    /** Stand-in control: an iBeacon with these identifiers. */
    public static IBeaconDevice beacon(final UUID proximityUuid, final int major, final int minor) {
        return new IBeaconDevice() {
            @Override
            public UUID getProximityUUID() {
                return proximityUuid;
            }

            @Override
            public int getMajor() {
                return major;
            }

            @Override
            public int getMinor() {
                return minor;
            }
        };
    }

    /** Stand-in control: a region of beacons with this proximity UUID. */
    public static IBeaconRegion region(final String identifier, final UUID proximity) {
        return new IBeaconRegion() {
            @Override
            public String getIdentifier() {
                return identifier;
            }

            @Override
            public UUID getProximity() {
                return proximity;
            }
        };
    }

    /** Stand-in control: reports a beacon coming into range; false when not connected and scanning. */
    public boolean reportDiscovered(final IBeaconDevice beacon, final IBeaconRegion region) {
        return deliver(listener -> listener.onIBeaconDiscovered(beacon, region));
    }

    /** Stand-in control: reports the beacons currently in range; false when not connected and scanning. */
    public boolean reportUpdated(List<IBeaconDevice> beacons, final IBeaconRegion region) {
        final List<IBeaconDevice> copy = Collections.unmodifiableList(new ArrayList<>(beacons));
        return deliver(listener -> listener.onIBeaconsUpdated(copy, region));
    }

    /** Stand-in control: reports a beacon going out of range; false when not connected and scanning. */
    public boolean reportLost(final IBeaconDevice beacon, final IBeaconRegion region) {
        return deliver(listener -> listener.onIBeaconLost(beacon, region));
    }

    @Override
    public ProximityManagerConfigurator configuration() {
        return configurator;
    }

    @Override
    public void setIBeaconListener(IBeaconListener listener) {
        iBeaconListener = listener;
    }

    @Override
    public void connect(final OnServiceReadyListener onServiceReadyListener) {
        mainHandler.post(() -> {
            connected = true;
            if (onServiceReadyListener != null) {
                onServiceReadyListener.onServiceReady();
            }
        });
    }

    @Override
    public void disconnect() {
        scanning = false;
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /** Starts scanning if connected; ignored otherwise. */
    @Override
    public void startScanning() {
        if (connected) {
            scanning = true;
        }
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    private interface Event {
        void sendTo(IBeaconListener listener);
    }

    private boolean deliver(final Event event) {
        if (!connected || !scanning) {
            return false;
        }
        Runnable send = () -> {
            IBeaconListener listener = iBeaconListener;
            if (listener != null && scanning) {
                event.sendTo(listener);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            send.run();
        } else {
            mainHandler.post(send);
        }
        return true;
    }
}
