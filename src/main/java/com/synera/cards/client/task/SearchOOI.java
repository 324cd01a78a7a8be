package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

/**
 * Finds the store (ooi) of a card by its tags ("tag").
 */
public class SearchOOI extends CardInfoParser {

	public SearchOOI(Context context, TaskCallbacks callbacks) {
		super(context, callbacks);
	}

	@Override
	public Bundle doInBackground(Bundle... params) {
		Bundle b = new Bundle();
		parseCardJson(b, myHost.searchOOI("tag", params[0].getString("tag")));
		b.putString("task", "SearchOOI");
		return b;
	}
}
