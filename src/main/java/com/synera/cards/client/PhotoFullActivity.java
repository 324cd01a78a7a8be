/*
 * Shows one card's images full screen in a pager. ImageListAdapter queries the image rows for the
 * "cardid" extra, skips rows whose status starts with "D", sorts by img_order and builds one
 * ImagePagerFragment per row. onCreate chooses the start page from the "localid" extra, or from
 * the row whose defaultOrder is 1 when no local id is given. A logout receiver is registered on
 * each resume and unregistered on destroy.
 */
package com.synera.cards.client;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.facebook.appevents.AppEventsLogger;
import com.synera.cards.client.fragments.ImagePagerFragment;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.view.CirclePageIndicator;
import com.synera.cards.client.view.HackyViewPager;

public class PhotoFullActivity extends FragmentActivity {

	public static class ImageListAdapter extends FragmentStatePagerAdapter{
		/**
		 * Stays null when no card id was given. getCount then reports 0 and no page is built.
		 */
		public Cursor cursor;
		
		public ImageListAdapter(FragmentManager fm,Context context,String cardid) {
			super(fm);
			if(cardid!=null){
				ContentResolver cr=context.getContentResolver();
				cursor=cr.query(CardProvider.CONTENT_IMAGES_URI,
									new String[] { "img_url","defaultOrder","local_id"},
									"card_id LIKE ? and status not like 'D%'",new String[] { cardid },
									"img_order asc");
				
			}
		}

		@Override
		public Fragment getItem(int position) {
			String url=null;
			if(cursor!=null){
				// Relies on position lying within getCount, so that the move lands on a row.
				cursor.moveToPosition(position);
				url=cursor.getString(cursor.getColumnIndex("img_url"));
			}
			return ImagePagerFragment.newInstance(url);
		}
		

		@Override
		public int getCount() {
			return (cursor!=null)?(cursor.getCount()):0;
		}
		
	}
	
	public String actionLogout;
	public ActionReceiver myReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photofull);

		String cardid=null;
		int localid=0;
		Bundle exBundle =getIntent().getExtras();
		if(exBundle!=null){
			cardid=exBundle.getString("cardid");
			localid=exBundle.getInt("localid", 0);
		}
		
	
		final HackyViewPager pager = (HackyViewPager) findViewById(R.id.view_pager);
		pager.setOffscreenPageLimit(1);
		
		actionLogout=getString(R.string.action_logout);
		
		ImageListAdapter mAdapter=new ImageListAdapter(getSupportFragmentManager(),this,cardid);
		pager.setAdapter(mAdapter);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The page indicator is shown only when there are two or more images.
		if(mAdapter.getCount()>1){
			indicator.setViewPager(pager);
		}else{
			indicator.setVisibility(View.GONE);
		}
		
		
		int initPosition=0;
		
		// Walks the rows, counting until a match is found. With defaultOrder values 0, 1, 0 the
		// start is index 1. When no row matches, initPosition ends equal to the row count.
		if(localid==0){
			if(mAdapter.cursor!=null && mAdapter.cursor.getCount()>=1){
				mAdapter.cursor.moveToFirst();
			    do{
			    	if(mAdapter.cursor.getInt(mAdapter.cursor.getColumnIndex("defaultOrder"))==1) break;
			    	initPosition++;
			    }while(mAdapter.cursor.moveToNext());
			}

		  pager.setCurrentItem(initPosition);
		 }else{
			 // Same walk as above, but matching local_id against the requested local id.
			 if(mAdapter.cursor!=null && mAdapter.cursor.getCount()>=1){
				 mAdapter.cursor.moveToFirst(); 
				 do{
					 if(mAdapter.cursor.getInt(mAdapter.cursor.getColumnIndex("local_id"))==localid) break;
					 initPosition++;
				   }while(mAdapter.cursor.moveToNext());
			 }
			 pager.setCurrentItem(initPosition);
		 }
		
		pager.setOffscreenPageLimit(1);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(getApplication(),getString(R.string.facebook_adid));
		IntentFilter filter = new IntentFilter();
		filter.addAction(actionLogout);
		filter.addCategory(getString(R.string.account_authority));
		// Drop the receiver of an earlier resume, so only one is registered.
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
		myReceiver= new ActionReceiver(this, 7);
		if(Build.VERSION.SDK_INT>=33){
			// From API 33, a runtime-registered receiver must declare whether it is exported, so
			// the flag is passed only there.
			registerReceiver(myReceiver, filter, Context.RECEIVER_EXPORTED);
		}else{
			registerReceiver(myReceiver, filter);
		}
	}
	
	@Override
	public void onDestroy() {
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	public void Logout(){
		finish();
	}

}
