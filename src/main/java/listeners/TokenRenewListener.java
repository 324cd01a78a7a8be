package listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Token issued after GcmBackWorker deleted the old one; only logged, the host gets it through
 * GcmServiceHolder.
 */
public final class TokenRenewListener implements OnSuccessListener<String> {

    @Override
    public void onSuccess(String token) {
        Log.d("mymy gcm service ", "renewed " + token);
    }
}
