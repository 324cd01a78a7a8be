// Stand-in for com.albedor.threeds.sdk.infrastructure.getSDKEphemeralPublicKey, an R8-renamed provider interface of
// the 3-D Secure SDK (package renamed; not served) that SDKInfo implements.
package com.albedor.threeds.sdk.infrastructure;

public interface getSDKEphemeralPublicKey {
    Object ThreeDS2Service();
}
