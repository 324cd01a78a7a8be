package listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * The FCM token could not be had; successregister stays unset, so the next start tries again.
 */
public final class TokenFailureListener implements OnFailureListener {

    @Override
    public void onFailure(Exception e) {
        Log.e("mymy gcm service ", "token failed", e);
    }
}
