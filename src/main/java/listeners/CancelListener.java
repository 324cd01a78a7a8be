package listeners;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.synera.imagepickercropper.PickActivity;

import java.io.IOException;

/**
 * Result of the picker's camera (mode 0: Boolean, the photo was written to imageUri) or gallery
 * (mode 1: the picked Uri). A picture goes on to the cropper; a cancelled pick closes the picker.
 */
public final class CancelListener implements ActivityResultCallback {
    public final PickActivity activity;
    public final int mode;

    public CancelListener(PickActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onActivityResult(Object result) {
        if (mode == 1 && result != null) activity.imageUri = (Uri) result;
        boolean picked = mode == 0 ? Boolean.TRUE.equals(result) : result != null;
        if (!picked || activity.imageUri == null) {
            activity.finish();
            return;
        }
        try {
            activity.scaleAndSaveBitmap(activity, activity.imageUri);
            activity.startCrop();
        } catch (IOException e) {
            e.printStackTrace();
            activity.finish();
        }
    }
}
