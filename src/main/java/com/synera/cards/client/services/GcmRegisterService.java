/*
 * An IntentService that does the same token work as the background worker, but without blocking.
 * For each intent it requests token deletion when UTIL's renew flag is set, then clears the flag.
 * If the token isn't registered, it requests one for RegisterTokenListener with argument 5. A
 * static running flag, set in onCreate and cleared when the work ends, can be read through
 * getIsRuning.
 */
package com.synera.cards.client.services;

import registration.RegisterTokenListener;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.synera.cards.client.utils.UTIL;

import listeners.TokenFailureListener;

public class GcmRegisterService extends IntentService {
    /**
     * Static, so it is shared by every instance and read through getIsRuning.
     */
    public static Boolean running = false;

    public GcmRegisterService instance;
    public final Context context = this;

    /**
     * The name becomes the IntentService worker thread's name; the no-argument constructor uses
     * "gcmregisterservice".
     */
    public GcmRegisterService(String name) {
        super(name);
    }

    public GcmRegisterService() {
        super("gcmregisterservice");
    }

    public static Boolean getIsRuning() {
        return running;
    }

    public static void setIsRuning(Boolean running) {
        GcmRegisterService.running = running;
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }
    @Override
    public void onCreate() {
        setIsRuning(true);
        super.onCreate();
        instance=this;
    }

    @Override
    public void onHandleIntent(Intent arg0) {
        Log.d("mymy gcm service ", "start");

        if (UTIL.shouldRenewFcm(this)) {
            Log.d("mymy gcm service ", "renew");
            Log.d("mymy gcm service ", "deleteintance");
            // The returned task is not awaited; the getToken request below can start before
            // deletion finishes.
            FirebaseMessaging.getInstance().deleteToken();
            // As in the foreground variant, the renew flag is cleared once deletion is requested.
            UTIL.setShouldRenewFcm(this,false);
            Log.d("mymy gcm service ", "deleteintance end");
        }
        Log.d("mymy gcm service ", "start check regist");

        if (!UTIL.isSuccessRegister(this)) {
            Log.d("mymy gcm service ", "start check regist success");
            // The listeners run after onHandleIntent has returned.
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(new RegisterTokenListener(this, 5))
                    .addOnFailureListener(new TokenFailureListener());
        }
        // Cleared on both paths, just before the service asks to stop.
        setIsRuning(false);
        stopSelf();
    }
}
