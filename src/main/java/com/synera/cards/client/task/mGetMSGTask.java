/*
 * Asks the host for a card's messages since a given "to" value, using a fresh HostSync that
 * onPreExecute creates before the parent's setup. A positive result from getMSG is returned as
 * "timestamp" with status true. Zero or a negative result gives status false with no timestamp.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public class mGetMSGTask extends myTask<Bundle>{
	
	public static final String TASK = "msg";
	
	
	public mGetMSGTask(Context context, TaskCallbacks callback) {
		super(context, callback);
	}
	
	@Override
	public Bundle doInBackground(Bundle... params) {
		Bundle b = new Bundle();
		// A missing "to" reads as 0, and the same value is read again for the host call.
		long to = params[0].getLong("to");
		long count = myHost.getMSG(params[0].getString("card_id"),params[0].getLong("to"));
		
		if (count > 0) {
			Log.d("mymy getMSG ", "true;" + count);
			b.putBoolean("status", true);
			b.putLong("timestamp", count);
		} else {
			Log.d("mymy getMSG ", "false" + count);
			b.putBoolean("status", false);
		}
		b.putString("task", TASK);
		super.doInBackground(params);
		return b;
	}
	
	@Override
	public void onPreExecute() {
		this.myHost = new HostSync(mContext, Host.url);
		super.onPreExecute();
	}

}
