/*
 * Hosts the map fragment for one card and asks for location permissions when the location item is
 * pressed. The card id and optional ooi argument come from the launching intent. The fragment is
 * added only on first creation and looked up in the container after a restart. Location clicks
 * reach the fragment either directly, when both permissions are held, or through
 * onRequestPermissionsResult with request code 1236.
 */
package com.synera.cards.client;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.synera.cards.client.fragments.mMapAppFragment;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.ToolAppActivity;

public class MapActivity extends ToolAppActivity
{
	public String cardId;
	public String ooiArg;
	public mMapAppFragment mapFragment;

	public static final String CARDID_ARG = "cardid";
	public static final String OOI_ARG = "ooi_arg";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent n = getIntent();
		// Either extra may be missing and then reads as null; only ooiArg decides which factory
		// method builds the fragment.
		this.cardId = n.getStringExtra(CARDID_ARG);
		this.ooiArg = n.getStringExtra(OOI_ARG);

		setContentView(R.layout.activity_map);

		// add a fragment
		if(savedInstanceState == null)
		{
			// start with the ooi argument when one was given
			if(this.ooiArg != null)
			{
				mapFragment = mMapAppFragment.newInstance(this.cardId,this.ooiArg);
			}
			else
				mapFragment = mMapAppFragment.newInstance(this.cardId);
			// On recreation the fragment manager restores the fragment itself, so adding it again
			// would stack a second map.
			getSupportFragmentManager().beginTransaction().add(R.id.mapcontainer, this.mapFragment).commit();
		}
		else
			mapFragment = (mMapAppFragment) getSupportFragmentManager().findFragmentById(R.id.mapcontainer);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.information, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
				finish();
				// Replaces the default closing animation with these two animation resources.
				this.overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
				return true;
			case R.id.action_location:
				// Both fine and coarse permission must already be granted; the rationale alert
				// appears only when both should be explained, otherwise the two are requested
				// together.
				if(this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				{
					this.mapFragment.clickLocation();
				}
				else if(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION))
				{
					UTIL.createAlertPermission(this.mapFragment.getView(), "For your convenion please enable location permission", this);
				}
				else requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1236);
		}
		// The location case does not return early, so that item also reaches the superclass.
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
			case 1236:
				// Only grantResults[0], the fine-location result, is checked before the fragment
				// is told to locate.
				if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					this.mapFragment.clickLocation();
				}
				else UTIL.createAlertPopupDialog("Cannot get locations permission", this);
		}
	}
}
