package listeners;

import android.content.DialogInterface;

import com.synera.imagepickercropper.PickActivity;

/**
 * Cancelling the picker dialog closes the picker with no result.
 */
public final class CameraFrameState implements DialogInterface.OnCancelListener {
    public final PickActivity activity;

    public CameraFrameState(PickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
