/*
 * Serves as every callback of QR scanning in QrScannerActivity, with kind choosing the role.
 * analyze sends live camera frames to the activity's ML Kit scanner, and onActivityResult scans an
 * image the user picked. Live frames get a kind 4 success handler, which acts on the first
 * non-empty value and pauses analysis. A picked image gets kind 2 for success and kind 3 for
 * failure, and these report missing codes or errors in alert dialogs. The activity's paused flag
 * and barcodeScanner field are the state they share.
 */
package com.synera.cards.client;

import android.media.Image;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.synera.cards.client.utils.UTIL;

import java.io.IOException;
import java.util.List;

public final class QrScannerCallback implements ActivityResultCallback, ImageAnalysis.Analyzer, OnSuccessListener, OnFailureListener {

    public final int kind;
    public final QrScannerActivity activity;


    public QrScannerCallback(final QrScannerActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void analyze(ImageProxy image) {
        QrScannerActivity qrActivity = activity;
        // While paused, each frame is closed without scanning so the camera can deliver the next
        // one.
        if (qrActivity.paused) {
            image.close();
            return;
        }
        Image mediaImage = image.getImage();
        if (mediaImage != null) {
            // Passing the frame rotation lets the scanner read codes from a turned camera image.
            InputImage inputImage = InputImage.fromMediaImage(mediaImage, image.getImageInfo().getRotationDegrees());
            qrActivity.barcodeScanner
                    .process(inputImage)
                    .addOnSuccessListener(new QrScannerCallback(qrActivity, 4))
                    .addOnFailureListener(e -> Log.e("QrScannerActivity", "Barcode scanning failed", e))
                    // the frame must be released once scanning is done
                    .addOnCompleteListener(task -> image.close());
        } else {
            // Frames with no image are closed too, because each frame must be released.
            image.close();
        }
    }

    @Override
    public void onSuccess(Object o) {
        List<Barcode> barcodes = (List<Barcode>) o;
        switch (kind){
            // Picked image: only the first detected barcode is checked.
            case 2:{
                String TAG = QrScannerActivity.ARG_TITLE;
                if (!barcodes.isEmpty()) {
                    String qrCodeValue = barcodes.get(0).getRawValue();
                    if (qrCodeValue != null && !qrCodeValue.isEmpty()) {
                        activity.onScanQR(qrCodeValue);
                    } else {
                        UTIL.createAlertDialog("No QR code found in the selected image.", activity);
                    }
                } else {
                    UTIL.createAlertDialog("No QR code found in the selected image.", activity);
                }
                return;
            }
            default:{
                final String TAG = QrScannerActivity.ARG_TITLE;

                // Live camera: barcodes without a raw value are skipped, and only the first one
                // that has a value is used.
                if (!barcodes.isEmpty()) {
                    for (Barcode barcode : barcodes) {
                        String qrCodeValue = barcode.getRawValue();
                        Log.d("QrScannerActivity", "Barcode detected: " + qrCodeValue);

                        if (qrCodeValue == null || qrCodeValue.isEmpty()) {
                            continue;
                        }

                        // Set before handing over the value, so frames that arrive meanwhile are
                        // closed without scanning.
                        activity.paused = true;

                        activity.onScanQR(qrCodeValue);
                        break;
                    }
                }
                return;
            }
        }

    }

    @Override
    public void onFailure(Exception e) {
        // Registered only for the picked-image scan, so the message speaks of the selected image.
        String str = QrScannerActivity.ARG_TITLE;
        Log.e("QrScannerActivity", "Barcode scanning from image failed", e);
        UTIL.createAlertDialog("Could not process the selected image.", activity);
    }

    @Override
    public void onActivityResult(Object o) {
        Uri uri = (Uri) o;
        String TAG = QrScannerActivity.ARG_TITLE;
        if (uri != null) {
            Log.d("PhotoPicker", "Selected URI: " + uri);
            try {
                // Reading the file can throw IOException, which is caught below and shown as an
                // alert.
                InputImage image = InputImage.fromFilePath(activity, uri);
                // When the activity has no scanner yet, a QR-only client is created and kept on
                // the activity for later scans.
                if (activity.barcodeScanner == null) {
                    // Create the scanner if none exists yet
                    BarcodeScannerOptions options =
                            new BarcodeScannerOptions.Builder()
                                    .setBarcodeFormats(
                                            Barcode.FORMAT_QR_CODE, 0)
                                    .build();
                    activity.barcodeScanner = BarcodeScanning.getClient(options);
                }
                activity.barcodeScanner.process(image)
                        .addOnSuccessListener(new QrScannerCallback(activity, 2))
                        .addOnFailureListener(new QrScannerCallback(activity, 3));
            } catch (IOException e) {
                Log.e("QrScannerActivity", "Error creating InputImage from URI", e);
                UTIL.createAlertDialog("Error loading image for scanning.", activity);
            }
        } else {
            // A picker closed without a choice gives a null URI, and nothing further happens.
            Log.d("PhotoPicker", "No media selected");
        }
    }
}
