/*
 * Scans with a QR-only ML Kit detector fed from two sources: CameraView frames arriving in process
 * on the camera's worker thread, and images chosen through the pick button's content picker. Each
 * camera frame is copied into an InputImage. The scanning flag lets only one detection run at a
 * time, and frames that arrive meanwhile are dropped. Successful detections and picked images are
 * handed to QrScannerCallback, and onScanQR ends the activity with the text. The detector is
 * released in onDestroy.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;

/**
 * QR scanner: camera frames (CameraView) or a picked image are read with ML Kit; the first QR
 * text is returned as the "result" extra with RESULT_OK. Extra ARG_TITLE sets the title.
 */
public class QrScannerActivity extends AppCompatActivity implements FrameProcessor {
    public static final String ARG_TITLE = "arg_title";

    public boolean paused = false;
    public BarcodeScanner barcodeScanner;
    public CameraView cameraView;
    public ActivityResultLauncher<String> pickImage;
    /**
     * Written on the camera thread and cleared by the task's completion listener, so volatile
     * keeps both threads seeing the current value.
     */
    private volatile boolean scanning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(ARG_TITLE);
        if (title != null) setTitle(title);

        barcodeScanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build());
        // Registering in onCreate is required because the Activity Result API rejects registration
        // once the activity has started.
        pickImage = registerForActivityResult(new ActivityResultContracts.GetContent(), new QrScannerCallback(this, 1));

        FrameLayout root = new FrameLayout(this);
        cameraView = new CameraView(this);
        cameraView.setPreview(Preview.TEXTURE);
        cameraView.setAudio(Audio.OFF);
        // Binding to the activity lifecycle lets CameraView open and close the camera itself as
        // the activity starts and stops.
        cameraView.setLifecycleOwner(this);
        cameraView.addFrameProcessor(this);
        root.addView(cameraView);
        Button pick = new Button(this);
        pick.setText(R.string.qr_pick_image);
        pick.setOnClickListener(v -> pickImage.launch("image/*"));
        root.addView(pick, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // Set first so that leaving without a scan reports RESULT_CANCELED; onScanQR replaces it
        // with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    /** Camera frames, one at a time while not paused; runs on CameraView's worker thread. */
    @Override
    public void process(Frame frame) {
        // Only NV21 byte-array frames are accepted, because the InputImage below is built for
        // exactly that layout.
        if (paused || scanning || frame.getDataClass() != byte[].class || frame.getFormat() != ImageFormat.NV21) return;
        scanning = true;
        // Copied because detection reads the bytes asynchronously, after process has returned the
        // frame to CameraView.
        byte[] data = ((byte[]) frame.getData()).clone();
        // The rotation is passed so ML Kit decodes the image upright.
        InputImage image = InputImage.fromByteArray(data, frame.getSize().getWidth(), frame.getSize().getHeight(),
                frame.getRotationToUser(), InputImage.IMAGE_FORMAT_NV21);
        // The completion listener fires on both success and failure, so a failed detection does
        // not block later frames.
        barcodeScanner.process(image)
                .addOnSuccessListener(new QrScannerCallback(this, 4))
                .addOnCompleteListener(task -> scanning = false);
    }

    /**
     * Packs the text into the "result" extra of the reply intent and finishes, so the caller
     * receives RESULT_OK with it.
     */
    public void onScanQR(String value) {
        Intent intent = new Intent();
        intent.putExtra("result", value);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        if (barcodeScanner != null) barcodeScanner.close();
        super.onDestroy();
    }
}
