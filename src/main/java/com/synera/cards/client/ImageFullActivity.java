/*
 * Shows images full-screen in a ViewPager. Given an image_url extra, the adapter gets that single
 * URL; otherwise it gets a cursor over the temporary image table's _id and img columns. An
 * optional card_id extra is passed to the adapter either way. A LogoutReceiver is registered once
 * in onResume and removed in onDestroy; its Logout call finishes the activity.
 */
package com.synera.cards.client;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.appevents.AppEventsLogger;
import com.synera.cards.client.adapters.ImageFullAdapter;
import com.synera.cards.client.providers.CardProvider;

/*
 * Activity to show image get from Image Url or from Global temp database 
 */
public class ImageFullActivity extends FragmentActivity {
	
	public String imageUrl=null;
	public static final String ARG_IMAGE_URL="image_url";
	public ImageFullAdapter adapter;
	public LogoutReceiver receiver;
	
	public void Logout() {
		this.finish();
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_imagefull);
		imageUrl=getIntent().getStringExtra(ARG_IMAGE_URL);
		Bundle extras = getIntent().getExtras(); 
		String cardid = null;
		if (extras != null) {
		    cardid= extras.getString("card_id");
		}
		if(imageUrl==null)
		{
			//Query data from temp database
			Cursor cursor=getContentResolver().query(CardProvider.CONTENT_IMAGES_TMP_URI.buildUpon().build(), 
					new String []{"_id","img"},
					null, null, "");
			adapter=new ImageFullAdapter(getSupportFragmentManager(),getApplicationContext(),cursor,null,cardid);
		}else
		{
			adapter=new ImageFullAdapter(getSupportFragmentManager(),getApplicationContext(),null,imageUrl,cardid);
		}
	       // get the view pager
	     ViewPager vp = (ViewPager) findViewById(R.id.pager);
	        // set the adapter
	     vp.setAdapter(adapter);
	     
		
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }
	@Override
	public void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(getApplication(),getString(R.string.facebook_adid));
		supportInvalidateOptionsMenu();
		IntentFilter filter = new IntentFilter();
		filter.addAction(getString(R.string.action_logout));
		filter.addCategory(getString(R.string.account_authority));
		// Registers only once per instance. The receiver stays registered through pause and resume
		// until onDestroy.
		if (receiver != null)
			return;
		receiver=new LogoutReceiver(this);
		// From TIRAMISU on, registration takes an explicit export flag, and RECEIVER_EXPORTED lets
		// broadcasts from other apps reach the receiver.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) 
		{ 
			registerReceiver(receiver, filter,RECEIVER_EXPORTED);
			}
			else
			{
				registerReceiver(receiver, filter);  		}
	}

	@Override
	public void onDestroy() {
		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}
}
