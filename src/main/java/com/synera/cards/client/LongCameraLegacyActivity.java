/*
 * Camera screen that takes a photo with a CameraView starting on the front lens, with the camera
 * opened and closed along this activity's lifecycle. Capture results go to PreviewPictureListener,
 * the three buttons share CameraControlClickListener, and the toolbar's navigation icon toggles
 * the torch. When the intent carries a product Order, its guide image is drawn over the preview. A
 * receiver for finishlongtong is re-registered on each resume and removed in onDestroy.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.Surface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.utils.Host;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

public class LongCameraLegacyActivity extends BaseAppActivity {

    public static final String CAMERA_FRONT = "1";
    public static final String CAMERA_BACK = "0";
    public Bundle intentExtras = null;
    public LongCameraLegacyActivity activity;


    static {
        SparseIntArray orientations = new SparseIntArray();
        orientations.append(Surface.ROTATION_0, 90);
        orientations.append(Surface.ROTATION_90, 0);
        orientations.append(Surface.ROTATION_180, 270);
        orientations.append(Surface.ROTATION_270, 180);
    }

    /**
     * Starts true to match the front facing set in onCreate.
     */
    public boolean useFrontCamera = true;
    public CameraView cameraView;
    public boolean flashOn = false;
    public ActionReceiver closeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // get params
        Intent intent = getIntent();
        if (intent != null) {
            intentExtras = intent.getExtras();
        }

        setContentView(R.layout.activity_long_cameralegacy);

        cameraView = findViewById(R.id.preview);
        if (cameraView != null) {
            // Binding the lifecycle owner lets CameraView open and close the camera with the
            // activity.
            cameraView.setLifecycleOwner(this);
            cameraView.setFacing(Facing.FRONT);
            cameraView.addCameraListener(new PreviewPictureListener(this));
        }

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        // The navigation slot shows a flash icon; its tap arrives as android.R.id.home and
        // switches the torch.
        toolbar.setNavigationIcon(R.drawable.ic_flash_long);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // ### کنترل ها و کلیک ها ####
        Button btnTakePicture = findViewById(R.id.take);
        // The three buttons share one listener class, told apart by the integer 0, 1 or 2 passed
        // with it.
        btnTakePicture.setOnClickListener(new CameraControlClickListener(this, 0));

        final AppCompatImageButton btnSwitchCamera = findViewById(R.id.swapcamera);
        btnSwitchCamera.setOnClickListener(new CameraControlClickListener(this, 1));

        Button bnTest = findViewById(R.id.button);
        bnTest.setOnClickListener(new CameraControlClickListener(this, 2));

        if (intentExtras != null) {
            // dpinumb is 2 up to density 2, otherwise density rounded up: 1.5 gives 2, 2.625 gives
            // 3 and 3.5 gives 4.
            float density = getResources().getDisplayMetrics().density;
            int dpinumb = 2;
            if (density > 2) {
                dpinumb = (int) Math.ceil(density);
            }
            Order order = (Order) intentExtras.getSerializable("product");
            String mImageUrl = Host.url_no + order.image_guide;
            // The URL gets a trailing slash, which lastIndexOf then finds, so the net effect is to
            // append the density as a last segment: guide/a becomes guide/a/3 at density 2.625,
            // and guide/ becomes guide/3.
            if (!mImageUrl.endsWith("/")) {
                mImageUrl = mImageUrl + "/";
            }
            int st = mImageUrl.lastIndexOf('/');
            mImageUrl = mImageUrl.substring(0, st) + "/" + dpinumb;

            ImageView iv = findViewById(R.id.overlay_border);
            Glide.with(LongCameraLegacyActivity.this).load(mImageUrl).into(iv);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void takePicture() {
        // The captured picture is delivered to the listener added in onCreate.
        cameraView.takePicture();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver kept from the last onResume.
        if (closeReceiver != null)
            unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishlongtong");
        // Listens for the "finishlongtong" broadcast, also while paused behind the later screens;
        // the receiver of an earlier resume is dropped, so only one is registered.
        if (closeReceiver != null)
            unregisterReceiver(closeReceiver);
        closeReceiver = new ActionReceiver(this, 3);
        registerReceiver(closeReceiver, filter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] paramArrayOfInt) {
        // Only request 200 is checked, and only its first result: a denial shows a toast and
        // closes the screen.
        if (requestCode == 200 && paramArrayOfInt != null) {
            if (paramArrayOfInt.length > 0 && paramArrayOfInt[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "Sorry!!!, you can't use this app without granting permission", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            switchFlash();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void switchFlash() {
        // Each call flips the state; TORCH keeps the light on continuously while enabled.
        flashOn = !flashOn;
        if (flashOn) {
            cameraView.setFlash(Flash.TORCH);
        } else {
            cameraView.setFlash(Flash.OFF);
        }
    }




}
