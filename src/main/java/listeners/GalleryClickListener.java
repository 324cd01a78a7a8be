package listeners;

import android.content.DialogInterface;

import androidx.activity.result.ActivityResultLauncher;

/**
 * "Gallery" button of the picker dialog: opens the image chooser.
 */
public final class GalleryClickListener implements DialogInterface.OnClickListener {
    public final ActivityResultLauncher launcher;

    public GalleryClickListener(ActivityResultLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The launcher is raw-typed, so its contract must take a String input such as this MIME
        // pattern.
        launcher.launch("image/*");
    }
}
