// Plain stand-in for ML Kit vision input (com.google.mlkit:vision-common, used by barcode-scanning:17.3.0); camera/device service, not rebuilt: only the members a scanner caller needs.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.media.Image;

/** A camera frame or bitmap handed to a detector (the stand-in scanner does not look at its pixels). */
public final class InputImage {

    private final int rotationDegrees;

    private InputImage(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage(rotationDegrees);
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(rotationDegrees);
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
