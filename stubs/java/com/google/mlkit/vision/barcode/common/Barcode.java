// Plain stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning:17.3.0); camera/device service, not rebuilt: only the members this app calls.
package com.google.mlkit.vision.barcode.common;

import androidx.annotation.Nullable;

/** One detected code. */
public final class Barcode {

    /** Format flag of QR codes. */
    public static final int FORMAT_QR_CODE = 256;

    private final String rawValue;
    private final int format;

    public Barcode(@Nullable String rawValue, int format) {
        this.rawValue = rawValue;
        this.format = format;
    }

    /** The code's content as text, or null when it cannot be read as text. */
    @Nullable
    public String getRawValue() {
        return rawValue;
    }

    public int getFormat() {
        return format;
    }
}
