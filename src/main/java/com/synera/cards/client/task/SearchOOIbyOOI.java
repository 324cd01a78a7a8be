package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

/**
 * Loads a store's telephone and working hours by its id ("ooi").
 */
public class SearchOOIbyOOI extends CardInfoParser {

	public SearchOOIbyOOI(Context context, TaskCallbacks callbacks) {
		super(context, callbacks);
	}

	@Override
	public Bundle doInBackground(Bundle... params) {
		Bundle b = new Bundle();
		parseCardJson(b, myHost.searchOOI("ooi", params[0].getString("ooi")));
		b.putString("task", "SearchOOIbyOOI");
		return b;
	}
}
