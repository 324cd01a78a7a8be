/*
 * Handles the camera buttons of LongCameraLegacyActivity, picked by actionType: 0 takes a picture,
 * 1 switches between front and back cameras, and any other value closes the activity. The
 * front/back choice lives in the activity's useFrontCamera flag, which this listener flips so it
 * stays in step with the CameraView.
 */
package com.synera.cards.client;

import android.view.View;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;

public final class CameraControlClickListener implements View.OnClickListener {

    public final int actionType;
    public final LongCameraLegacyActivity activity;

    public CameraControlClickListener(LongCameraLegacyActivity longCameraLegacyActivity, int actionType) {
        this.actionType = actionType;
        activity = longCameraLegacyActivity;
    }

    @Override
    public final void onClick(View view) {

        switch (this.actionType) {
            case 0:
                this.activity.takePicture();
                return;
            case 1:
                LongCameraLegacyActivity longCameraLegacyActivity = this.activity;
                CameraView cameraView = longCameraLegacyActivity.cameraView;
                // Without a camera view the flag is left untouched, so it still matches the camera
                // in use.
                if (cameraView != null) {
                    boolean wasFrontCamera = longCameraLegacyActivity.useFrontCamera;
                    longCameraLegacyActivity.useFrontCamera = !wasFrontCamera;

                    // The old value picks the new side: false (back) switches to FRONT, and true
                    // switches to BACK.
                    if (!wasFrontCamera) {
                        cameraView.setFacing(Facing.FRONT);
                        return;
                    } else {
                        cameraView.setFacing(Facing.BACK);
                        return;
                    }
                }
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
