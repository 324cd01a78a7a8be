/*
 * Runs when an account manager request finishes. Mode 0 sends the coupon screen to login, and any
 * other mode continues with card selection. The future's result is not read.
 */
package com.synera.cards.client;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

public final class CouponAccountCallback implements AccountManagerCallback {

   public final int mode;
   public final CouponActivity activity;

   public CouponAccountCallback(CouponActivity ctx,int m) {
      mode=m;
      activity=ctx;
   }

   @Override
   public void run(AccountManagerFuture future) {
      switch (mode)
      {
         case 0:
            activity.goToLogin();
            return;
         default:
            activity.onCardSelected();
      }
   }
}
