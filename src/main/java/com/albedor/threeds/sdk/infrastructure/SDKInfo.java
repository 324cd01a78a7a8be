/*
 * Wraps a SDKAlreadyInitializedException.ThreeDS2Service so that the getSDKEphemeralPublicKey
 * method ThreeDS2Service() returns SDKAlreadyInitializedException.getSDKInfo applied to it.
 */
package com.albedor.threeds.sdk.infrastructure;

class SDKInfo implements getSDKEphemeralPublicKey {

    private final SDKAlreadyInitializedException.ThreeDS2Service sdk;

    public SDKInfo(SDKAlreadyInitializedException.ThreeDS2Service sdk) {
        this.sdk = sdk;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object ThreeDS2Service() {
        return SDKAlreadyInitializedException.getSDKInfo(sdk);
    }
}
