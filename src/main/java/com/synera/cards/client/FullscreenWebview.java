/*
 * Loads the intent's data URI in a full-screen WebView with JavaScript enabled, with
 * ActivityWebViewClient as its client. login() stores the account in AccountManager and starts the
 * registration and version-check services. It then turns on periodic sync and runs mGetCardsTask
 * through the retained TaskFragment. onPostExecute takes the returned token, opens MycardsActivity
 * and finishes this activity.
 */
package com.synera.cards.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.synera.cards.client.fragments.TaskFragment;
import com.synera.cards.client.services.CheckVersionService;
import com.synera.cards.client.services.GcmRegisterService;
import com.synera.cards.client.task.mGetCardsTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.AccountAuthenticatorActivity;

public class FullscreenWebview extends AccountAuthenticatorActivity  implements myTask.TaskCallbacks<Bundle> {
    public TaskFragment taskFragment;
    /**
     * While true, leaving the screen also logs out of the Facebook LoginManager session in onStop.
     */
    public boolean finishOnStop =true;
	public WebView webView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullwebview);
		webView=(WebView) findViewById(R.id.fullscreen_webview);

		WebSettings webSettings = webView.getSettings();
		// Remote WebView debugging is enabled only for debuggable builds.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			WebView.setWebContentsDebuggingEnabled(true);	
		ActivityWebViewClient websviewClient= new ActivityWebViewClient(this, 0);
		webView.setWebViewClient(websviewClient);
		webSettings.setJavaScriptEnabled(true);
		 FragmentManager fm = getSupportFragmentManager();
	        // Check to see if we have retained the worker fragment.
	     taskFragment= (TaskFragment) fm.findFragmentByTag("task");
	        // If not retained (or first time running), we need to create it.
	     if (taskFragment == null) {
	            taskFragment = new TaskFragment();
	            fm.beginTransaction().add(taskFragment, "task").commit();
	        	}
		
		Intent intent=getIntent();
		Uri uri= intent.getData();
		// With no data URI the WebView stays blank.
		if(uri!=null)
			webView.loadUrl(uri.toString());
		
	}

	@Override
    public void onStop() {
    	if(finishOnStop ) {
    		LoginManager.getInstance().logOut();
    	}
            super.onStop();
    }
	@Override
	public void onPreExecute() {
		
	}
	@Override
	public void onProgressUpdate(Bundle percent) {
		
	}
	@Override
	public void onPostExecute(Bundle result) {
		// Only a successful "getcards" result moves on. Failures and other tasks are ignored.
		if(result.getBoolean("status"))
		{
			
			String task=result.getString("task");
       	if(task.contentEquals("getcards"))
       	{
       		String token=result.getString("token");
       		gotoMycardsActivity(token);
			Intent intent = new Intent();
            intent.putExtra("webcall", true);
            setResult(RESULT_OK, intent);
            finish();
       		finish();
       	}
       }		
	}
	@Override
	public void onCancelled() {
		
	}
	@Override
	public void onAttatchAgain() {
		
	}
	@Override
	public void onAllFinished() {
		
	}
	public void gotoMycardsActivity(String token)
    {
		Intent myintent = new Intent(getApplicationContext(), MycardsActivity.class);
		myintent.putExtra("token", token);
		this.startActivity(myintent);
        this.setResult(RESULT_FIRST_USER, null);
		this.finish();
    }
	public void login(String username,String uid,String token)
	{
		UTIL.setMarkNewSync(this, true);
		final String accountType=getString(R.string.account_type);
		final Account account = new Account(username,accountType);
        AccountManager am = AccountManager.get(this); 
		// addAccountExplicitly returns false if the account already exists or cannot be added. In
		// that case token and uid are not stored and the GCM service is not started, but the
		// version check, sync setup and card fetch still run.
		if(am.addAccountExplicitly(account, "", null))
		{
			am.setUserData(account, "token",token );
			am.setUserData(account, "uid",uid );
			
			Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, token);
            setAccountAuthenticatorResult(result);
            //EXEC GCM service to create token and request api
            startService(new Intent(this, GcmRegisterService.class));
		}
		//Start version check
    	startService(new Intent(this, CheckVersionService.class));
    	
    	ContentResolver.setIsSyncable(account, getString(R.string.account_authority), 1);
    	ContentResolver.setSyncAutomatically(account, getString(R.string.account_authority), true);
    	Bundle settingsBundle = new Bundle();
    	// The sync period is given in seconds, so 300 asks for a sync about every five minutes.
    	ContentResolver.addPeriodicSync(
    	   account, getString(R.string.account_authority), settingsBundle,  300);
    	Bundle param=new Bundle();
		param.putString("token", token);
		mGetCardsTask task=new mGetCardsTask(this,this);
		// The card fetch is skipped if no worker fragment is present.
		if(taskFragment!=null)
		taskFragment.exec(param, task);
	}
	@Override
	public void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(getApplication(),getString(R.string.facebook_adid));
	}

}
