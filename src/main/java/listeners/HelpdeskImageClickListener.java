package listeners;

import android.content.Context;
import android.view.View;

import com.synera.imagepickercropper.PickActivity;

/**
 * "SETTING" action of the permission snackbar: opens the app's system settings page.
 */
public final class HelpdeskImageClickListener implements View.OnClickListener {
    public final Context context;

    public HelpdeskImageClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PickActivity.toPermission(context);
    }
}
