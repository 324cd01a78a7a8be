/*
 * Click handler for the feed fragment whose action is fixed by the mode given at construction.
 * Mode 0 opens the profile of the current account. Any other mode opens a full-size image view of
 * the fragment's card: the online-card viewer for card IDs starting with "OL", the photo viewer
 * otherwise.
 */
package com.synera.cards.client.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synera.cards.client.OnlineCardImageActivity;
import com.synera.cards.client.PhotoFullActivity;
import com.synera.cards.client.ProfileActivity;
import com.synera.cards.client.utils.NGUTIL;

public final class FeedActionListener implements View.OnClickListener {
	public final mFeedFragment fragment;
	/**
	 * 0 selects the profile action; every other value selects the card image action.
	 */
	public final int mode;

	public FeedActionListener(mFeedFragment f, int m) {
		mode = m;
		fragment = f;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public final void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (mode) {
			case 0:
				intent = new Intent(fragment.context, ProfileActivity.class);
				// The uid extra is the first element of the array returned by
				// NGUTIL.getAccountUID.
				intent.putExtra("uid", NGUTIL.getAccountUID(fragment.context)[0]);
				// startActivityForResult with request code 100 needs an Activity; a plain Context
				// can only start the profile without getting a result back.
				if (fragment.context instanceof Activity) {
					((Activity) fragment.context).startActivityForResult(intent, 100);
				} else {
					fragment.context.startActivity(intent);
				}
				break;
			default:
				// For example, CardID "OL123" goes to OnlineCardImageActivity while "123" goes to
				// PhotoFullActivity. Both pass the ID under the same "cardid" key.
				if (fragment.CardID.startsWith("OL")) {
					intent = new Intent(fragment.context, OnlineCardImageActivity.class);
					bundle = new Bundle();
					bundle.putString("cardid", fragment.CardID);
					intent.putExtras(bundle);
					fragment.startActivity(intent);
				} else {
					intent = new Intent(fragment.context, PhotoFullActivity.class);
					bundle = new Bundle();
					bundle.putString("cardid", fragment.CardID);
					intent.putExtras(bundle);
					fragment.startActivity(intent);
				}
				break;
		}
	}
}
