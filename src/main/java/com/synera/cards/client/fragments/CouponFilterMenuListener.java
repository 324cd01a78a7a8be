/*
 * Popup-menu handler that flips the coupon fragment's validOnly flag, updates the filter label,
 * and reloads the list. It reloads only when the chosen item actually changes the flag.
 */
package com.synera.cards.client.fragments;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.synera.cards.client.R;

public final class CouponFilterMenuListener implements PopupMenu.OnMenuItemClickListener {
	public final mCouponFragment fragment;

	public CouponFilterMenuListener(mCouponFragment f) {
		fragment = f;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		int menuID = item.getItemId();

		// Picking coupon_all while validOnly is already true only consumes the click. The label
		// and the refresh change only on a real toggle.
		if (menuID == R.id.coupon_all) {
			if (!fragment.validOnly) {
				fragment.validOnly = true;
				fragment.filterView.setText(fragment.getString(R.string.filter_coupon_all));
				fragment.onRefresh();
			}

			return true;
		} else if (menuID == R.id.coupon_valid) {
			if (fragment.validOnly) {
				fragment.validOnly = false;
				fragment.filterView.setText(fragment.getString(R.string.filter_coupon_valid));
				fragment.onRefresh();
			}

			return true;
		}

		// Item IDs that match neither branch return false, so the click is not marked as handled.
		return false;
	}
}
