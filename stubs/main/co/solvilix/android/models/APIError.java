// Stand-in for co.solvilix.android.models.APIError (the card-payment SDK, package renamed; not served).
package co.solvilix.android.models;

/** An error answered by the payment API: a code and a message. */
public class APIError extends RuntimeException {
    public final String code;

    public APIError(String code, String message) {
        super(message);
        this.code = code;
    }
}
