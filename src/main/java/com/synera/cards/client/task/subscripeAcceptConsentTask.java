/*
 * AsyncTask whose background step does no work and always returns null.
 */
package com.synera.cards.client.task;

import android.os.AsyncTask;

public class subscripeAcceptConsentTask extends AsyncTask<Integer, Integer, String>{

	@Override
	public String doInBackground(Integer... params) {
		return null;
	}

}
