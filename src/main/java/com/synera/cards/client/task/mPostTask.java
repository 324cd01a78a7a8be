/*
 * Holds the Bundle keys that post tasks read the card id, message and image path from; it adds no
 * behaviour to myTask.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

public class mPostTask extends myTask<Bundle> {

	public static final String ARG_CARDID = "card_id";
	public static final String ARG_MSG    = "msg";
	public static final String ARG_IMAGE  = "image";
	

	public mPostTask(Context context,TaskCallbacks cb) {
		super(context,cb);
	}
}
