package listeners;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.content.FileProvider;

import com.synera.imagepickercropper.PickActivity;

import java.io.File;

/**
 * "Camera" button of the picker dialog: takes a photo into a new cache file, or first asks for the
 * camera permission (request 11005, after which PickActivity opens its chooser).
 */
public final class ActionReceiver implements DialogInterface.OnClickListener {
    public final PickActivity activity;

    public ActionReceiver(PickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 11005);
            return;
        }
        activity.imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider",
                new File(activity.getTemporaryImagePath()));
        activity.takePictureLauncher.launch(activity.imageUri);
    }
}
