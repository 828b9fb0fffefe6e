// Plain stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning:17.3.0); camera/device service, not rebuilt: only the members this app calls.
package com.google.mlkit.vision.barcode;

/** Which code formats a scanner reports (a bitwise or of Barcode.FORMAT_* flags; 0 means all). */
public final class BarcodeScannerOptions {

    private final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    int getFormats() {
        return formats;
    }

    public static final class Builder {

        private int formats;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            int all = format;
            for (int more : moreFormats) {
                all |= more;
            }
            formats = all;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
