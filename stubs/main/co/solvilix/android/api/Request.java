// Stand-in for co.solvilix.android.api.Request (the card-payment SDK, package renamed; not served).
package co.solvilix.android.api;

/** One API request whose answer is of type T. */
public class Request<T> {
    /** The API path the request is sent to. */
    public final String path;

    public Request(String path) {
        this.path = path;
    }
}
