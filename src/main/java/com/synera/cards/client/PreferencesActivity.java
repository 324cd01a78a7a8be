/*
 * Shows the account settings screen: the username in a header, an avatar loaded in the background
 * and a PreferencesFragment in the content frame. Tapping the avatar opens ProfileActivity for the
 * first account UID. A logout receiver is re-registered on each resume and unregistered on
 * destroy.
 */
package com.synera.cards.client;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.synera.cards.client.fragments.PreferencesFragment;
import com.synera.cards.client.utils.ImageBackgroundDownloader;
import com.synera.cards.client.utils.NGUTIL;
import com.synera.cards.client.utils.UTIL;


public class PreferencesActivity extends AppCompatActivity implements View.OnClickListener{
	
	public PreferencesActivity activity;

	public ActionReceiver logoutReceiver;
	
	public String ACTION_LOGOUT;
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		 overridePendingTransition(R.anim.left_to_right_re,R.anim.left_to_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ACTION_LOGOUT=getString(R.string.action_logout);
		super.onCreate(savedInstanceState);
		activity=this;
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_preferences);

		TextView tvacctName=(TextView) findViewById(R.id.account_name);
		ImageView avatar= (ImageView) findViewById(R.id.iv_avatar);
		avatar.setOnClickListener(this);
		
		String username=UTIL.getUsername(this);
		
		
		tvacctName.setText(username);

		
        PreferencesFragment pf= new PreferencesFragment();
        // Uses replace, so each onCreate swaps whatever fragment sits in fm_content rather than
        // adding another on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.fm_content, pf).commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // The avatar request uses an address built from the username, shows the unknown_user
        // drawable as a placeholder and asks for 200 by 200.
        ImageBackgroundDownloader imgDownloader=ImageBackgroundDownloader.getInstance(activity);
		
		// avatar download
		imgDownloader.loadDrawable("http://www.profiles.example/profileimage/" + username, avatar,activity.getResources().getDrawable(R.drawable.unknown_user),
				200,200);
        
	}
	
	/**
	 * Logs out of the Facebook login session. The context argument is not used.
	 */
	public static void callFacebookLogout(Context context) {
        LoginManager.getInstance().logOut();
    }
	
	@Override
	public void onDestroy() {
		// Set to null after unregistering so that a later check does not unregister it a second
		// time.
		if(logoutReceiver!=null){
			unregisterReceiver(logoutReceiver);
			logoutReceiver=null;
		}
		super.onDestroy();
	}
	
	
	

	@Override
	public void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(getApplication(),getString(R.string.facebook_adid));	
		supportInvalidateOptionsMenu();

		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_LOGOUT);
		filter.addCategory(getString(R.string.account_authority));
		// The previous receiver is dropped before a new one is created, so repeated resumes keep a
		// single registration.
		if(logoutReceiver!=null){
			unregisterReceiver(logoutReceiver);
		}
		logoutReceiver= new ActionReceiver(this, 8);
		if(Build.VERSION.SDK_INT>=33){
			 registerReceiver(logoutReceiver, filter,Context.RECEIVER_EXPORTED);
		}else{
			 registerReceiver(logoutReceiver, filter);
		}
	}
    
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // Up ends the screen with the same reverse animation as the back button.
	        finish();
			 overridePendingTransition(R.anim.left_to_right_re,R.anim.left_to_right);
	        break;

	    default:
	    }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		Intent intent =new Intent(this,ProfileActivity.class);
		// Only the first element of the returned UID array is passed on. The profile screen is
		// started with request code 100.
		String uid[] = NGUTIL.getAccountUID(this);
		intent.putExtra("uid",uid[0]);
		startActivityForResult(intent, 100);
		
	}
	
}
