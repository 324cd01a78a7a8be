/*
 * Does the same token work as GcmRegisterService but runs as a foreground service. Its
 * notification, built by UTIL.getNotification, is shown from onCreate until onDestroy. Each intent
 * may request token deletion and clear the renew flag. If registration hasn't succeeded, it
 * requests a token for RegisterTokenListener with argument 6. The static running flag is set in
 * onCreate and cleared on each path through onHandleIntent.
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

public class GcmRegisterServiceForground extends IntentService {
    /**
     * Static and separate from GcmRegisterService.running, so the two services track their states
     * independently.
     */
    public static Boolean running = false;

    public GcmRegisterServiceForground instance;
    public final Context context = this;

    public GcmRegisterServiceForground(String name) {
        super(name);
    }

    public GcmRegisterServiceForground() {
        super("gcmregisterservice");
    }

    public static Boolean getIsRuning() {
        return running;
    }

    public static void setIsRuning(Boolean running) {
        GcmRegisterServiceForground.running = running;
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }
    @Override
    public void onCreate() {
        // Called before the running flag is set, so the service is in the foreground before
        // onHandleIntent runs on its worker thread.
        startForeground(1,UTIL.getNotification(this,"Register push token"));
        setIsRuning(true);
        super.onCreate();
        instance=this;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the "Register push token" notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent arg0) {
        Log.d("mymy gcm service ", "start");

        if (UTIL.shouldRenewFcm(this)) {
            Log.d("mymy gcm service ", "renew");
            Log.d("mymy gcm service ", "deleteintance");
            // As in the background service, deletion is only requested and not awaited before the
            // token check below.
            FirebaseMessaging.getInstance().deleteToken();
            UTIL.setShouldRenewFcm(this,false);
            Log.d("mymy gcm service ", "deleteintance end");
        }
        Log.d("mymy gcm service ", "start check regist");

        if (!UTIL.isSuccessRegister(this)) {
            Log.d("mymy gcm service ", "start check regist success");
            // The registration result arrives asynchronously through the listeners, after this
            // method may have finished.
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(new RegisterTokenListener(this,6))
                    .addOnFailureListener(new TokenFailureListener());
            // When already registered, running is cleared after this block. IntentService
            // still stops itself once onHandleIntent returns.
            setIsRuning(false);
            // Stopping is requested only on the registration path; IntentService ends the service
            // after the last intent either way.
            stopSelf();
        }
        setIsRuning(false);
    }
}
