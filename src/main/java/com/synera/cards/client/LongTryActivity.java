/*
 * Previews a product image laid over the person photo saved in the cache, lets the user switch
 * products from a list, and shares the combined picture. Picking an item in the list calls
 * onChange, which rebinds the overlay, name and logo from the chosen Order. Touch, scale and
 * rotation input on the output layout go to listener objects built with this activity, which can
 * reach its public fields. Sharing draws outputLayout to a bitmap, writes it to one cache JPEG and
 * offers it through a chooser with an extra Save entry. onCreate must run first, since it sets the
 * activity and outputLayout fields that sharing uses.
 */
package com.synera.cards.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.synera.cards.client.adapters.LongTongProductAdapter;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.UTIL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LongTryActivity extends BaseAppActivity implements LongTongProductAdapter.onItemChangeListener
{

	public ImageView personImage;
	public Order order;
	public ImageView overlay;
	public ImageView brandLogo;
	public TextView productName;
	public ArrayList products;
	public RecyclerView productList;
	public View labelPreview;
	public int pixelsPer8dp = 1;
	public Bundle extras;
	public ActionReceiver closeReceiver;
	public View outputLayout;
	public int gridSize;
	public int position;
	public float translateX;
	public float translateY;
	public final int[] containerLocation = new int[2];
	public final int[] viewLocation = new int[2];
	// personImage's place on screen, written on layout and read as the drag bounds.
	public final int[] targetLocation = containerLocation;

	/**
	 * Renders the view at its current width and height, so the view must already be laid out:
	 * Bitmap.createBitmap throws for a zero width or height.
	 */
	public static Bitmap getBitmapFromView(View view) {
		//Define a bitmap with the same size as the view
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
		//Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		//Get the view's background
		Drawable bgDrawable =view.getBackground();
		// Filling the canvas first keeps the later JPEG free of transparent areas, which that
		// format cannot hold.
		if (bgDrawable!=null) 
			//has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		else 
			//does not have background drawable, then draw white background on the canvas
			canvas.drawColor(Color.WHITE);
		// draw the view on the canvas
		view.draw(canvas);
		//return the bitmap
		return returnedBitmap;
	}

	//the method should send image Uri
	public Uri getImageUri(Context context, Bitmap bitmap) {
		// Always writes to the same cache/images/image.jpg, so each share overwrites the previous
		// image. A failed write is logged and null is returned.
		File image_directory = new File(context.getCacheDir(), "images");
		File image_file = null;
		try {
			image_directory.mkdirs();
			String image_full_path = image_directory + "/" + "image.jpg";
			image_file = new File(image_full_path);
			FileOutputStream fout = new FileOutputStream(image_full_path);
			// Quality 100 is the highest JPEG setting, and the stream replaces the whole file each
			// time.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.close();
		} catch (IOException e) {
			String message = e.getLocalizedMessage();
			e.printStackTrace();
			return null;
		}
		// getUriForFile turns the cache file into a content URI that other apps may read once
		// granted; the authority must be the one this app's FileProvider is set up with.
		return FileProvider.getUriForFile(context, "com.synera.cards.expertwatch.provider", image_file);
	}

	/**
	 * Set to this in onCreate; both share methods use it as their Context, so they only work after
	 * onCreate has run.
	 */
	public LongTryActivity activity;
	/**
	 * Offers the captured picture to every activity that handles an image ACTION_SEND, plus a Save
	 * entry, and returns with nothing shown when the image could not be written.
	 */
	public void getNativeShareIntent()
	{
		final PackageManager pm = activity.getPackageManager();
		final Intent main_intent = new Intent(Intent.ACTION_SEND);
		Bitmap bitmap = getBitmapFromView(outputLayout);
		Uri send_image_uri = getImageUri(activity, bitmap);
		if(send_image_uri == null)
			return;
		main_intent.setAction(Intent.ACTION_SEND);
		main_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		main_intent.setDataAndType(send_image_uri, getContentResolver().getType(send_image_uri));
		main_intent.putExtra(Intent.EXTRA_STREAM, send_image_uri);
		// setType clears the data set above, so the image reaches the receiving app only through
		// EXTRA_STREAM together with the read grant flag.
		main_intent.setType("image/*");
		final List<ResolveInfo> intents = pm.queryIntentActivities(main_intent, 0);
		List<LabeledIntent> share_intents = new ArrayList<>();
		intents.size();
		for(int i = 0; i < intents.size(); i++)
		{
			ResolveInfo intent_info = intents.get( i );
			String package_name = intent_info.activityInfo.packageName;
			Intent launcher_intent = new Intent();
			// Each copy is pinned to one package and labelled with that app's own name and icon,
			// giving one entry per activity found by queryIntentActivities.
			launcher_intent.setPackage(package_name);
			launcher_intent.setAction(Intent.ACTION_SEND);
			launcher_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			launcher_intent.setDataAndType(send_image_uri, getContentResolver().getType(send_image_uri));
			launcher_intent.putExtra(Intent.EXTRA_STREAM, send_image_uri);
			launcher_intent.setType("image/*");
			LabeledIntent labeledIntent = new LabeledIntent(launcher_intent, package_name, intent_info.loadLabel(pm), intent_info.getIconResource());
			share_intents.add(labeledIntent);
		}

		// SaveActivity gets the same content URI and the card id of the order passed in the
		// launching intent, since onChange does not replace order.
		Intent new_intent = new Intent(activity, SaveActivity.class);
		new_intent.putExtra("image_uri", send_image_uri);
		new_intent.putExtra("card_id", order.cardId);
		LabeledIntent labeledIntent = new LabeledIntent(new_intent, "com.synera.cards.expertwatch", "Save", R.drawable.ic_image_save);
		share_intents.add(labeledIntent);

		// EXTRA_INITIAL_INTENTS puts the labelled entries ahead of the chooser's own targets for
		// main_intent.
		final Intent chooser = Intent.createChooser(main_intent, "Share");
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, share_intents.toArray(new LabeledIntent[]{}));
		startActivity(chooser);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
			case 1247:
			{
				// For request code 1247, a grant goes straight on to the share, while a denial or
				// an empty result, as on a cancelled request, shows an alert instead.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					getNativeShareIntent();
				}
				else
				{
					UTIL.createAlertPopupDialog("For share image please enable storage permission", activity);
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Nulling the field keeps the receiver from being unregistered twice and lets the null
		// check in onResume register afresh.
		if(closeReceiver != null)
		{
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Shares the same captured image through a plain chooser, without per-app entries or the Save
	 * option; nothing happens if the image file could not be written.
	 */
	public void share_bitMap_to_Apps() {
		final Intent share_intent = new Intent(Intent.ACTION_SEND);

		share_intent.setType("image/*");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		Bitmap bitmap = getBitmapFromView(outputLayout);

		Uri send_image_uri = getImageUri(activity, bitmap);
		if(send_image_uri == null)
			return;
		share_intent.putExtra(Intent.EXTRA_STREAM, send_image_uri);

		try {
			// When no app can take the intent, the exception is only logged.
			startActivity(Intent.createChooser(share_intent, "My Profile ..."));
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	public float scaleFactor = 1.0F;
	public RotationGestureDetector gestureDetector;
	public ScaleGestureDetector scaleGestureDetector;
	public int selectedIndex;
	public float rotation = 0.0F;

	//when the selected product changes
	@Override
	public void onChange(Order data, int count)
	{
		// count is not used; only the newly chosen order is bound.
		bindOrder(data);
	}

	/**
	 * Loads the order's try-on image into overlay and its logo into brandLogo, and sets the
	 * product name. Both Glide caches are off, so each call fetches from the server again.
	 */
	public final void bindOrder(Order data)
	{
		RequestOptions options = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true);
		// The screen density picks the image variant: 2 for densities up to 2, otherwise rounded
		// up, e.g. 2.625 gives 3 and 3.5 gives 4.
		float dpWidth = getResources().getDisplayMetrics().density;
		int density = 2;
		if (dpWidth > 2) {
			density = (int) Math.ceil((double) dpWidth);
		}

		// A null order, as when the launch intent carried none, leaves all three views as they
		// are.
		if(data != null)
		{
			String no = Host.url_no + data.image_try;
			// replace last image's filename
			final int last_slash = no.lastIndexOf('/');
			// Drops the file name: for image_try "a/b/c.png" the path becomes url_no + "a/b", and
			// at density 3 "/3" is appended next.
			no = no.substring(0, last_slash);

			// add density to path
			no = no + "/" + density;

			// download (without cache)
			Glide.with(this)
					.applyDefaultRequestOptions(options)
					.load(no)
					.into(overlay);
			no = data.product_name;
			productName.setText(no);
			String bra = Host.url_no + data.image_logo;
			Glide.with(this)
					.applyDefaultRequestOptions(options)
					.load(bra)
					.into(brandLogo);
		}
	}

	public boolean isDragging = false;
	public float lastTouchX, lastTouchY;

	public float viewStartX;
	public float viewStartY;
	public float focusX, focusY, pivotX, pivotY;
	/**
	 * -1 is the value MotionEvent uses for no pointer, so both start with no pointer tracked.
	 */
	public int activePointerId = -1, dragPointerId = -1, topOffset;
	// The watch overlay is the view dragged, scaled and turned inside the output layout.
	public View target, dragView, containerView, targetView, hintView;
	public Context context;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_long_try);
		DisplayMetrics displayMetrics =  getResources().getDisplayMetrics();

		// Converts 8 dp to pixels from the horizontal dpi over the 160 baseline: 320 xdpi gives
		// 16, 480 gives 24.
		pixelsPer8dp = Math.round(displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * 8);


		Intent n = getIntent();
		// Without extras, order and products stay null and position stays 0.
		if(n != null)
		{
			extras = n.getExtras();
			if(extras != null)
			{
				order = (Order)extras.getSerializable("product");
				products = (ArrayList)extras.getSerializable("products");
				position = extras.getInt("position");
			}
		}

		activity = this;
		Toolbar myToolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(myToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		personImage = findViewById(R.id.person_image);
		productName = findViewById(R.id.product_name);
		// The photo comes from a fixed cache file; with caching off, a newly taken photo shows
		// instead of an older one.
		String preview_file_name = getCacheDir() + "/previewImage.jpg";
		File preview = new File(preview_file_name);

		scaleGestureDetector = new ScaleGestureDetector(this, new LongTryScaleListener(this));
		gestureDetector = new RotationGestureDetector(new LongTryRotationListener(this));
		labelPreview = findViewById(R.id.labelPreview);
		this.productList = findViewById(R.id.listproduct);
		// The adapter starts at position, and this activity is passed both as context and as its
		// item-change listener.
		LongTongProductAdapter adapter = new LongTongProductAdapter(this,products,position,this);
		productList.setAdapter(adapter);
		productList.scrollToPosition(position);

		findViewById(R.id.btn_share).setOnClickListener(new ActivityActionClickListener(this,1));
		translateX = 0;
		translateY = 0;
		RequestOptions options = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true);
		Glide.with(this)
				.applyDefaultRequestOptions(options)
				.load(preview)
				.into(personImage);
		personImage.getViewTreeObserver().addOnGlobalLayoutListener(new ActivityGlobalLayoutListener(this,1));
		overlay = (ImageView)findViewById(R.id.overlay);
		brandLogo = (ImageView)findViewById(R.id.brand_logo);
		// bindOrder runs before outputLayout is looked up; it only touches overlay, brandLogo and
		// productName, which are already found.
		bindOrder(order);
		outputLayout = findViewById(R.id.output_layout);
		context = this;
		// target and dragView both point at the overlay, containerView at the output layout and
		// targetView at the photo.
		target = dragView = overlay;
		containerView = outputLayout;
		targetView = personImage;
		hintView = labelPreview;

		// Touches anywhere in the output layout, not only on the overlay, go to this listener.
		outputLayout.setOnTouchListener(new CardTouchListener(this,1));

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// One receiver is kept across pauses until onDestroy unregisters it and clears the field.
		if(closeReceiver != null)
			return;
		final IntentFilter closeFilter = new IntentFilter();
		closeFilter.addAction("finishlongtong");

		final ActionReceiver receiver = new ActionReceiver(this, 4);
		registerReceiver(receiver, closeFilter);
		closeReceiver = receiver;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.try_long_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.camera_retake:
			{
				// The retake screen gets the same extras this activity was started with, so it
				// sees the same product, list and position.
				Intent intro = new Intent(this, LongCameraLegacyActivity.class);
				if(extras != null)
					intro.putExtras(extras);
				startActivity(intro);
				break;
			}
			case android.R.id.home:
			{
				finish();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
		// Reached only after camera_retake, which lets the superclass see that item too.
		return super.onOptionsItemSelected(item);
	}

}
