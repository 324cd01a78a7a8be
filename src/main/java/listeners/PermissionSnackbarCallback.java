/*
 * Finishes the given PickActivity in onDismissed whatever the dismissal event, so a timeout, a
 * swipe or an action click all close the picker.
 */
package listeners;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.synera.imagepickercropper.PickActivity;

/**
 * Closes the picker once the "allow permission" snackbar goes away.
 */
public final class PermissionSnackbarCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {
    public final PickActivity activity;

    public PermissionSnackbarCallback(PickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        activity.finish();
    }
}
