/*
 * Shows one card image full-screen in a zoomable photo view and lets the user save it to the
 * gallery or share its URL. onCreate takes the image URL and card id from the saved state or the
 * launching intent, and for the intent case rewrites the URL to ask for the original-size file. It
 * then hands the URL to the shared background downloader, which shows a loading placeholder until
 * the image arrives. Saving needs the storage permission: the menu handler saves at once when it
 * is granted, or else shows a rationale or requests it, and onRequestPermissionsResult runs the
 * save again on a grant. A logout receiver is registered on the first resume and unregistered in
 * onDestroy.
 */
package com.synera.cards.client;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.appevents.AppEventsLogger;
import com.github.chrisbanes.photoview.PhotoView;
import com.synera.cards.client.utils.ImageBackgroundDownloader;
import com.synera.cards.client.utils.UTIL;

public class ImageFullViewActivity extends BaseAppActivity {
	public boolean initialLoad = true;
	public ActionBar actionBar;
	/**
	 * These keys name both the launching intent's extras and the saved instance state entries, so
	 * a restored activity reads back what onSaveInstanceState wrote.
	 */
	public static final String ARG_CARDID = "cardid";
	public static final String ARG_CARDURL = "cardurl";
	public String imageUrl = null;
	public String cardId = null;

	/**
	 * The bitmap, title and description go to UTIL.saveBitmap together with this activity and the
	 * current cardId; the resolver argument is not passed on.
	 */
	public Uri insertImageIntoGallery(ContentResolver cr, Bitmap source,
			String title, String description) {
		return UTIL.saveBitmap(this, source, title, cardId, description,
				null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlefullimage);
		actionBar = getSupportActionBar();

		// The saved URL has already been rewritten, so only the intent path applies the rewrite;
		// doing it again here would append the suffix a second time.
		if (savedInstanceState != null) {
			imageUrl = savedInstanceState.getString(ARG_CARDURL);
			cardId = savedInstanceState.getString(ARG_CARDID);
		} else {
			imageUrl = getIntent().getStringExtra(
					ImageFullViewActivity.ARG_CARDURL);
			cardId = getIntent().getStringExtra(ImageFullViewActivity.ARG_CARDID);
			// request the full-size image instead of the thumbnail
			String test100 = imageUrl;
			if (test100 != null) {
				// Every "?time=" is replaced, so "a.jpg?time=5" becomes "a.jpg_original?time=5"; a
				// URL without "?time=" is left unchanged.
				test100 = test100.replace("?time=", "_original?time=");
			}
			imageUrl = test100;

		}

		mImageView = (PhotoView) findViewById(R.id.imagefullview);

		ImageBackgroundDownloader imageDownloader = ImageBackgroundDownloader.getInstance(this);
		// The placeholder stays in the view until the download completes, which is why the save
		// paths below can still find a non-bitmap drawable.
		imageDownloader.loadDrawable(imageUrl, mImageView,
				(ResourcesCompat.getDrawable(getResources(),
						R.drawable.card_thumbnail_loading, null)),1024,1024);

		mImageView.setOnPhotoTapListener(new PhotoTapListener(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photoview, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// The receiver is null if the activity is destroyed before its first resume, so
		// unregistering is skipped then.
		if (this.logoutReceiver != null)
			unregisterReceiver(this.logoutReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r;
		switch (item.getItemId()) {
		case R.id.action_save_photo:

			// When the permission is already held the save runs right away; otherwise control
			// falls through to the rationale or the request.
			if (checkSelfPermission(
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				try {
					Bitmap myBitmap = ((BitmapDrawable) mImageView
							.getDrawable()).getBitmap();
					String title = getString(R.string.save_image);
					String desc = getString(R.string.save_image);
					insertImageIntoGallery(getContentResolver(),
							myBitmap, title, desc);
					return true;
				}catch(ClassCastException cce){
					// the placeholder drawable is still shown while the image loads
					UTIL.createAlertPopupDialog("Please wait for image loaded and try again.", this);
					return true;
				}

			}
			// Once the user has refused before, an explanation is shown instead of a new request,
			// and the user must enable the permission from that alert.
			if (shouldShowRequestPermissionRationale(
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				UTIL.createAlertPermission(mImageView,
						"For save image please enable storage permission",
						this);
				return true;
			} else {
				// The request code lets onRequestPermissionsResult recognise this request and
				// retry the save.
				requestPermissions(
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						REQUEST_WRITE_STORAGE);

			}

			return true;
		case R.id.action_share_photo:
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");

			// Only the image URL is shared as plain text; no image data is attached.
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, imageUrl);
			startActivity(shareIntent);
			r = true;
			break;

		default:
			r = super.onOptionsItemSelected(item);
			break;
		}
		return r;
	}

	private static final int REQUEST_WRITE_STORAGE = 1247;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_WRITE_STORAGE) {
			// An empty result array, as from an interrupted request, is handled the same as a
			// denial and shows the alert.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				try{
				Bitmap myBitmap = ((BitmapDrawable) mImageView.getDrawable())
						.getBitmap();
				String title = getString(R.string.save_image);
				String desc = getString(R.string.save_image);

				insertImageIntoGallery(getContentResolver(),
						myBitmap, title, desc);
				}catch(ClassCastException cce){
					UTIL.createAlertPopupDialog("Please wait for image loaded and try again.", this);
				}
			} else {

				UTIL.createAlertPopupDialog(
						"For save image please enable storage permission",
						this);

			}
		}

	}

	public LogoutReceiver logoutReceiver;
	public PhotoView mImageView;

	@Override
	public void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(getApplication(),
				getString(R.string.facebook_adid));
		IntentFilter filter = new IntentFilter();
		filter.addAction(getString(R.string.action_logout));
		filter.addCategory(getString(R.string.account_authority));
		// The receiver is made and registered on the first resume only. onDestroy unregisters
		// it.
		if (this.logoutReceiver == null) {
			this.logoutReceiver = new LogoutReceiver(this);
			registerReceiver(logoutReceiver, filter);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		// Both values are saved only when a URL exists, so a restore without them leaves imageUrl
		// and cardId null.
		if (imageUrl != null) {

			outstate.putString(ARG_CARDURL, imageUrl);
			outstate.putString(ARG_CARDID, cardId);
		}
		
		super.onSaveInstanceState(outstate);
	}

}
