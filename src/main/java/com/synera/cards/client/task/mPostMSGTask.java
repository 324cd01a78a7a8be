/*
 * Posts a message for a card, with an image path, through HostSync on a background thread and
 * returns a Bundle holding a boolean status and this task's name.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

import com.synera.cards.client.utils.UTIL;

public class mPostMSGTask extends mPostTask {

	public static final String TASK = "postsmsg";
	
	
	public mPostMSGTask(Context context,TaskCallbacks cb) {
		super(context,cb);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

		
	}
	
	@Override
	public Bundle doInBackground(Bundle... params) {
		Bundle result = new Bundle();
		
		boolean ok = myHost.postMSG(params[0].getString(ARG_CARDID), params[0].getString(ARG_MSG), params[0].getString(ARG_IMAGE));
		
		if (ok) {
			result.putBoolean("status", true);
			// The image file is deleted only after a successful post, so a failed post keeps it.
			UTIL.removeWhenExist(params[0].getString(ARG_IMAGE));
		}
		else
			result.putBoolean("status", false);
		
		result.putString("task", TASK);
		
		super.doInBackground(params);
		
		return result;
	}
}
