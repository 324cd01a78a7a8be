/*
 * Runs as a WorkManager job that keeps the Firebase push token registered. When UTIL's renew flag
 * is set, it deletes the token and blocks until a new one is handed to TokenRenewListener. If
 * registration hasn't yet succeeded, it then requests the token without waiting, with
 * GcmServiceHolder and TokenFailureListener as listeners.
 */
package com.synera.cards.client.services;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import listeners.TokenFailureListener;
import listeners.TokenRenewListener;
import push.GcmServiceHolder;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.synera.cards.client.utils.UTIL;

public class GcmBackWorker extends Worker {

    /**
     * Kept from the constructor so doWork can read UTIL settings.
     */
    public final Context context;

    public GcmBackWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Context mContext = context;
        if (UTIL.shouldRenewFcm(mContext)) {
            Log.d("mymy gcm service ", "renew");
            Log.d("mymy gcm service ", "deleteintance");
            // Waits for deleteToken before requesting a new token. The renew flag is cleared
            // only after the new token has been obtained.
            try {
                // Blocking is allowed because a Worker's doWork runs off the main thread.
                Tasks.await(FirebaseMessaging.getInstance().deleteToken());
                Tasks.await(FirebaseMessaging.getInstance().getToken()
                        .addOnSuccessListener(new TokenRenewListener()));
                UTIL.setShouldRenewFcm(mContext,false);
            } catch (Exception e) {
                // The failure is only logged, so the flag stays set and a later run tries again.
                Log.d("mymy gcm service ", "renew failed", e);
            }
            Log.d("mymy gcm service ", "deleteintance end");
        }
        Log.d("mymy gcm service ", "start check regist");

        if (!UTIL.isSuccessRegister(mContext)) {
            Log.d("mymy gcm service ", "start check regist success");
            // Not awaited, so the listeners may run after doWork has returned.
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(new GcmServiceHolder(GcmBackWorker.this))
                    .addOnFailureListener(new TokenFailureListener());
        }
        // Success is reported even when renewal failed, so WorkManager does not retry this run.
        return Result.success();
    }
}
