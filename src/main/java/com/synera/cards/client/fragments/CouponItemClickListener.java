/*
 * List-item handler that opens CouponActivity for the tapped coupon. It passes the adapter item at
 * that position as feedid and the fragment's card ID as cardid, then applies a slide transition.
 */
package com.synera.cards.client.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.synera.cards.client.CouponActivity;
import com.synera.cards.client.R;

public final class CouponItemClickListener implements AdapterView.OnItemClickListener {
	public final mCouponFragment fragment;

	public CouponItemClickListener(mCouponFragment f) {
		fragment = f;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast assumes the adapter's items are String IDs; any other item type throws
		// ClassCastException.
		String couponid = (String) fragment.adapter.getItem(position);
		Intent intent = new Intent(fragment.context, CouponActivity.class);
		intent.putExtra("feedid", couponid);
		intent.putExtra("cardid", fragment.CardID);
		fragment.startActivity(intent);
		// Called right after startActivity so the custom animation applies to this launch.
		fragment.activity.overridePendingTransition(R.anim.right_to_left_re, R.anim.right_to_left);
	}
}
