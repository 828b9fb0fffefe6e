// Plain stand-in for the Kontakt.io beacon SDK (io.kontakt.mvn:sdk 7.x); Bluetooth device service, not rebuilt: only the members this app calls.
package com.kontakt.sdk.android.ble.rssi;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/** Ready-made RSSI calculators. */
public final class RssiCalculators {

    private RssiCalculators() {
    }

    /** Mean of the last {@code size} readings of each beacon. */
    public static RssiCalculator newLimitedMeanRssiCalculator(final int size) {
        if (size < 1) {
            throw new IllegalArgumentException("size must be at least 1");
        }
        return new RssiCalculator() {
            private final Map<Integer, Deque<Integer>> readings = new HashMap<>();

            @Override
            public synchronized double calculateRssi(int uniqueKey, int rssi) {
                Deque<Integer> last = readings.get(uniqueKey);
                if (last == null) {
                    last = new ArrayDeque<>(size);
                    readings.put(uniqueKey, last);
                }
                if (last.size() == size) {
                    last.removeFirst();
                }
                last.addLast(rssi);
                double sum = 0;
                for (int value : last) {
                    sum += value;
                }
                return sum / last.size();
            }
        };
    }
}
