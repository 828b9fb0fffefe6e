// Plain stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning:17.3.0); camera/device service, not rebuilt: only the members this app calls.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.List;

/** Finds codes in camera frames; see BarcodeScanning for where this stand-in's codes come from. */
public interface BarcodeScanner extends Closeable {

    Task<List<Barcode>> process(InputImage image);

    @Override
    void close();
}
