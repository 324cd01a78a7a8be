// Stand-in for com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient (Firebase Remote Config's realtime
// updates client; firebase-config is not served), with only the call newhome.listeners.DeferredTask kind 12 makes. Like
// the FirebaseRemoteConfig stand-in it has no server, so no stream is opened.
package com.google.firebase.remoteconfig.internal;

public class ConfigRealtimeHttpClient {
    public void beginRealtimeHttpStream() {
    }
}
