// Plain stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning:17.3.0); camera/device service, not rebuilt: only the members this app calls.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Entry point to barcode scanning. There is no image recognition here: the codes "seen" by the
 * camera are fed by a run or a test with {@link #feedCode}. Each process() call of any scanner
 * hands back the next fed code that its options accept (as a one-element list), or an empty list
 * when none is waiting; fed codes its options do not accept are dropped.
 */
public final class BarcodeScanning {

    private static final ConcurrentLinkedQueue<Barcode> FED_CODES = new ConcurrentLinkedQueue<>();

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new FedBarcodeScanner(options.getFormats());
    }

    /** Stand-in control: queue a QR code with this raw value for the next process() call. */
    public static void feedCode(String rawValue) {
        feedCode(rawValue, Barcode.FORMAT_QR_CODE);
    }

    /** Stand-in control: queue a code of the given Barcode.FORMAT_* for the next process() call. */
    public static void feedCode(String rawValue, int format) {
        FED_CODES.add(new Barcode(rawValue, format));
    }

    /** Stand-in control: drop every code not handed out yet. */
    public static void clearFedCodes() {
        FED_CODES.clear();
    }

    private static final class FedBarcodeScanner implements BarcodeScanner {

        private final int formats;
        private volatile boolean closed;

        FedBarcodeScanner(int formats) {
            this.formats = formats;
        }

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            if (closed) {
                return Tasks.forException(new IllegalStateException("The scanner is closed."));
            }
            Barcode code;
            while ((code = FED_CODES.poll()) != null) {
                if (formats == 0 || (code.getFormat() & formats) != 0) {
                    List<Barcode> found = new ArrayList<>(1);
                    found.add(code);
                    return Tasks.forResult(Collections.unmodifiableList(found));
                }
            }
            return Tasks.forResult(Collections.<Barcode>emptyList());
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
