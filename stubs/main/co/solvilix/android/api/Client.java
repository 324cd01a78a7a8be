// Stand-in for co.solvilix.android.api.Client (the card-payment SDK, package renamed; not served). It is billing:
// the payment service is not reachable here, so every request is declined.
package co.solvilix.android.api;

import android.os.Handler;
import android.os.Looper;

import co.solvilix.android.models.APIError;

public class Client {
    private final String publicKey;

    public Client(String publicKey) {
        this.publicKey = publicKey;
    }

    /** Answers the listener on the main thread, as the SDK does; here always with a declined APIError. */
    public <T> void send(Request<T> request, RequestListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestFailed(
                new APIError("payment_declined", "request " + request.path + " declined for key " + publicKey)));
    }
}
