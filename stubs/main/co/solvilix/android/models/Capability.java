// Stand-in for co.solvilix.android.models.Capability (the card-payment SDK, package renamed; not served).
package co.solvilix.android.models;

import java.io.Serializable;

import co.solvilix.android.api.Request;

/** The payment methods an account accepts (passed on to PaymentCreatorActivity as an extra). */
public class Capability implements Serializable {

    public static class GetCapabilitiesRequestBuilder {
        public Request<Capability> build() {
            return new Request<>("capability");
        }
    }
}
