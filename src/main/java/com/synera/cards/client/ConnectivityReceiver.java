package com.synera.cards.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

// Left out: mode 2 is Firebase Messaging's own connectivity receiver; its sync.SyncTarget and
// FirebaseMessaging.b(long, SyncTarget) exist in no served package (see README).

/**
 * Modes 0 and 1 take an activity and an action name. The no-argument constructor uses mode 2,
 * where target must later hold a SyncTarget.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

   public final int mode;
   public Context context;
   public Object target;

   public ConnectivityReceiver(AppCompatActivity c,String str,int m)
   {
      mode=m;
      context=c;
      // For modes 0 and 1, target is the action string compared in onReceive.
      target=str;
   }

   public ConnectivityReceiver() {
      mode=2;
   }

   public void registerConnectivity()
   {
      if (Log.isLoggable("FirebaseMessaging",3)) {
         Log.d("FirebaseMessaging", "Connectivity change received registered");
      }
      IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

      // This cast assumes a SyncTarget target, so it fits only the no-argument mode. With a null
      // target, nothing is registered.
/*
      SyncTarget target = (SyncTarget)this.target;
      if (target != null) {
         this.context = target.messaging.c;
         this.context.registerReceiver(this, intentFilter);
      }
      */
   }

   @Override
   public final void onReceive(Context paramContext, Intent paramIntent)
   {
      String strname;
      // mode 0 and 1 react to logout actions, any other mode to connectivity changes
      switch (mode){
         case 0:
           if( paramIntent.getAction().contentEquals((String)target)){
             // In mode 0, context must be a ConsentActivity.
             ConsentActivity consentActivity = (ConsentActivity)context;
             consentActivity.Logout();
           }
           return;
         case 1:
            // In mode 1, context must be a WebActivity. The action "force_kill" kills everything
            // instead of logging out.
            WebActivity webViewActivity = (WebActivity)context;
            strname=paramIntent.getAction();
            if(strname.contentEquals((String)target)==true)
               webViewActivity.Logout();
            else if(strname.contentEquals("force_kill"))
               webViewActivity.Killall();
            return;
         default:
            /*
            SyncTarget target= (SyncTarget)this.target;
            if (target != null && target.isConnected())
            {
               if (Log.isLoggable("FirebaseMessaging", 3)) {
                  Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.");
               }
               SyncTarget s = (SyncTarget)this.target;

               FirebaseMessaging.b(0L,s);
               // The receiver unregisters and clears target, so sync starts once. Later broadcasts
               // find a null target and do nothing.
               if (context != null) {
                  context.unregisterReceiver(this);
               }
               this.target = null;
            }
            */
      }
   }
}
