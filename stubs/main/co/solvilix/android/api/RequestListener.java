// Stand-in for co.solvilix.android.api.RequestListener (the card-payment SDK, package renamed; not served).
package co.solvilix.android.api;

/** Receives the answer of a request sent with Client.send, on the main thread. */
public interface RequestListener<T> {
    void onRequestSucceed(T model);

    void onRequestFailed(Throwable throwable);
}
