/*
 * Handles bottom navigation taps for CardHomeActivity. It maps the tapped menu id to a tab, then
 * either opens a separate screen or moves the view pager, records the current tab and hides the
 * soft keyboard.
 */
package com.synera.cards.client;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class CardHomeNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
	
	public final CardHomeActivity activity;
	
	public CardHomeNavListener(CardHomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
		final int itemId = menuItem.getItemId();
		CardHomeActivity homeActivity = activity;
		// Before the pager exists, the tap does nothing but is still reported as handled.
		if (homeActivity.viewPager != null) {
			final int tabId = homeActivity.idToTab(itemId);
			// tab 10 is not shown as a page; it opens its own screen instead
			if (tabId == 10) {
				homeActivity.openExternalTab();
				// Returning false tells the bottom bar not to show this item as selected.
				return false;
			}
			homeActivity.viewPager.setCurrentItem(itemId);
			homeActivity.currentTab = tabId;
			InputMethodManager mgr = (InputMethodManager) homeActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(homeActivity.viewPager.getWindowToken(), 0);
		}
		
		return true;
	}
}
