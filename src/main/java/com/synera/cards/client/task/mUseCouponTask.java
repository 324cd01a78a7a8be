/*
 * Redeems a coupon code together with a feed id through HostSync in the background and returns the
 * reply Bundle tagged with this task's name.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

public class mUseCouponTask extends myTask<Bundle> {

	public static final String TASK = "UseCoupon";

	/**
	 * Public so callers can read the code after the task has run.
	 */
	public String couponCode;
	
	public mUseCouponTask(Context context,TaskCallbacks cb) {
		super(context,cb);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	public Bundle doInBackground(Bundle... params) {
		couponCode = params[0].getString("code");
		String feedId = params[0].getString("feed_id");
		Bundle result = myHost.useCoupon(couponCode,feedId);
		
		result.putString("task", TASK);
		
		super.doInBackground(params);
		
		return result;
	}	
}
