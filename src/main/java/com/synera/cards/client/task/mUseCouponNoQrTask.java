/*
 * Redeems a coupon in the background by building a coupon code string from the card and feed ids
 * and passing it to HostSync's useCoupon with no feed id.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

public class mUseCouponNoQrTask extends myTask<Bundle> {

	public static final String TASK = "UseCouponNoQr";

	public String cardId;
	
	public mUseCouponNoQrTask(Context context,TaskCallbacks cb) {
		super(context,cb);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	public Bundle doInBackground(Bundle... params) {
		cardId = params[0].getString("card_id");
		String feedId = params[0].getString("feed_id");
		String couponId = params[0].getString("coupon_id");
		
		String couponCode = "ldcd://UC:9"+cardId.substring(2)+":"+feedId+":0:0";
		Bundle result = myHost.useCoupon(couponCode,null);
		
		result.putString("task", TASK);
		
		super.doInBackground(params);
		
		return result;
	}	
}
