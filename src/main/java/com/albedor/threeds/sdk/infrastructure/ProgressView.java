/*
 * Stores a public key and a string given at construction and returns them through two getters.
 * Each getter also rewrites the static seed and index fields, which every instance shares, so a
 * call on any instance changes the counters that the other instances' getters then read.
 */
package com.albedor.threeds.sdk.infrastructure;

import com.google.common.util.concurrent.t3;

import java.security.PublicKey;

/**
 * Holds a public key together with a string value.
 */
public class ProgressView {

    private final PublicKey publicKey;
    /**
     * seed and index are static and unsynchronized, so all instances and threads share them; the
     * key and value are final and set once in the constructor.
     */
    private static int seed = 0; private final String value; private static int index = 1;

    public ProgressView(PublicKey logPublicKey, String payload) {
        this.publicKey = logPublicKey;
        this.value = payload;
    }

    public PublicKey getPublicKey() {
        // updates the static counters before returning the stored key
        int current = seed;
        int common = current & 0x5d;
        int combined = -(-(current ^ 0x5d | common));
        // Worked example with seed 0: common is 0, combined is 93 and sum is 93, so index becomes
        // 93; nextSeed is then 178 and seed becomes 50.
        int sum = ((common | combined) << 1) - (combined ^ common);
        int nextIndex = sum % 128;
        index = nextIndex;
        if (sum % 2 == 0) {
            throw null;
        }
        PublicKey key = this.publicKey;
        int nextSeed = ((nextIndex | 0x55) << 1) - (nextIndex ^ 0x55);
        seed = nextSeed % 128;
        if (nextSeed % 2 != 0) {
            throw null;
        }
        return key;
    }

    public String getValue() {
        // updates the static counters before returning the stored value
        int current = seed;
        int common = current & 0x71;
        int combined = -(-(current ^ 0x71 | common));
        int nextIndex = (((common | combined) << 1) - (combined ^ common)) % 128;
        index = nextIndex;
        String result = this.value;
        seed = t3.c((nextIndex ^ 0x1d | nextIndex & 0x1d) << 1, ~-(~nextIndex & 0x1d | nextIndex & ~0x1d), 1, 128);
        return result;
    }
}
