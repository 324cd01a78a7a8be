package background;

import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Background part of a logout: drops this device's FCM token, so pushes for the signed-out user
 * stop. Waiting for it is blocking I/O, hence the thread.
 */
public class LogoutThread extends Thread {

    @Override
    public void run() {
        try {
            Tasks.await(FirebaseMessaging.getInstance().deleteToken());
        } catch (Exception e) {
            Log.e("mymy logout", "deleteToken failed", e);
        }
    }
}
