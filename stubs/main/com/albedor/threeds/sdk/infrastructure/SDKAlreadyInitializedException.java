// Stand-in for com.albedor.threeds.sdk.infrastructure.SDKAlreadyInitializedException and its nested ThreeDS2Service,
// R8-renamed parts of the 3-D Secure SDK (package renamed; not served). 3-D Secure is billing, so this is plain:
// there is no SDK to describe, and the info of a service is the service itself.
package com.albedor.threeds.sdk.infrastructure;

public class SDKAlreadyInitializedException extends RuntimeException {

    public static class ThreeDS2Service {
    }

    public static Object getSDKInfo(ThreeDS2Service sdk) {
        return sdk;
    }
}
