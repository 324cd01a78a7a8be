/*
 * Keeps CardHomeActivity in step with its view pager. A page change may leave download state,
 * collapse the toolbar, push the previous page onto the activity's tab stack, refresh the home
 * fragment, hide the top-up hint and update the bottom navigation selection. The pages for the tab
 * ids it watches are resolved once, in the constructor, through idToPosition.
 */
package com.synera.cards.client;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.synera.cards.client.fragments.HomeFragment;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	
	public final int refreshPosition;
	public final CardHomeActivity activity;
	public final int collapsePosition1;
	public final int collapsePosition2;
	/**
	 * Last selected page, starting at 0; it is what gets pushed when the page changes.
	 */
	public int currentPosition;
	public final int homePosition;
	public final int hideViewPosition;
	
	public TabPageChangeListener(CardHomeActivity activity) {
		this.activity = activity;
		refreshPosition = activity.idToPosition(9);
		collapsePosition1 = activity.idToPosition(8);
		collapsePosition2 = activity.idToPosition(2);
		activity.idToPosition(5);
		currentPosition = 0;
		
		homePosition = activity.idToPosition(0);
		hideViewPosition = activity.idToPosition(1);
	}
	
	@Override
	public void onPageScrolled(final int position, final float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(final int position) {
		if (refreshPosition != position)
			activity.onNonDownloadPageSelected();
		if (collapsePosition1 == position)
			activity.collapseToolbar();
		if (collapsePosition2 == position)
			activity.collapseToolbar();
		// Selecting the same page again adds no stack entry, so repeats never stack up.
		if(currentPosition != position) {
			activity.tabStack.push(currentPosition);
		}
		currentPosition = position;
		if (position == homePosition) {
			final int position_home_fragment = activity.idToPosition(0);
			HomeFragment frg = (HomeFragment) activity.findFragmentByPosition(position_home_fragment, HomeFragment.class);
			// A negative position means there is no home tab, and then nothing is refreshed.
			if (position_home_fragment >= 0 && frg != null) {
				frg.onRefresh();
			}
		}
		if (position == hideViewPosition && activity.topUpHintView !=null) {
			activity.topUpHintView.setVisibility(View.GONE);
		}
		
		BottomNavigationView navigationView = activity.findViewById(R.id.bottom_bar);
		try {
			Menu menu = navigationView.getMenu();
			// Pages beyond the bar's items make every item uncheckable so none looks selected,
			// e.g. with 4 items any page from 4 up clears the highlight.
			if (position < menu.size()) {
				for (int currentPosition = 0; currentPosition < menu.size(); currentPosition++)
					menu.getItem(currentPosition).setCheckable(true);
				MenuItem menuItem = menu.getItem(position);
				if (menuItem != null) {
					navigationView.setSelectedItemId(position);
					activity.currentTab = activity.idToTab(position);
				}
			} else {
				for (int currentPosition = 0; currentPosition < menu.size(); currentPosition++)
					menu.getItem(currentPosition).setCheckable(false);
			}
		} catch (IndexOutOfBoundsException e) {
			//ignore
		}
		
	}
	
	@Override
	public void onPageScrollStateChanged(final int arg) {
	
	}
	
}
