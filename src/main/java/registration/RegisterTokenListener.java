package registration;

import android.app.Service;

import com.google.android.gms.tasks.OnSuccessListener;

import app.encoding.TaskRunner;

/**
 * Receives the FCM token asked for by GcmRegisterService (kind 5) or GcmRegisterServiceForground
 * (kind 6) and sends it to the host on a new thread: TaskRunner kind 2 or 3 reads the service from
 * here.
 */
public final class RegisterTokenListener implements OnSuccessListener<String> {
    public final Object service;
    public final int kind;

    public RegisterTokenListener(Service service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onSuccess(String token) {
        new Thread(new TaskRunner(kind == 5 ? 2 : 3, token, this)).start();
    }
}
