package push;

import com.google.android.gms.tasks.OnSuccessListener;
import com.synera.cards.client.services.GcmBackWorker;

import app.encoding.TaskRunner;

/**
 * Receives the FCM token asked for by GcmBackWorker and sends it to the host on a new thread
 * (TaskRunner kind 1 reads the worker's context from here).
 */
public final class GcmServiceHolder implements OnSuccessListener<String> {
    public final GcmBackWorker service;

    public GcmServiceHolder(GcmBackWorker service) {
        this.service = service;
    }

    @Override
    public void onSuccess(String token) {
        new Thread(new TaskRunner(1, token, this)).start();
    }
}
