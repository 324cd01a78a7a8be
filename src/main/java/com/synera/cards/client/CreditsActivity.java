/*
 * Shows one credit held on a card, lets the user buy more of it, and confirms spending it from a
 * colon-separated code. onCreate takes card and credit fields from the saved state or the
 * launching intent, reuses or adds a retained TaskFragment tagged "task", and puts a
 * CreditsListFragment in store_container. A code that arrives without a unit waits for
 * getCreditsTask, and getCreditsSuccess fills in name and unit before showConfirmDialog runs. Task
 * results come back through onPreExecute and onPostExecute, which show a progress dialog and then
 * an alert, a QR dialog or a list refresh. The fields buyMode, canBuy and menu are shared by the
 * menu, home, back and title code, so a change to one must be matched in the others.
 */
package com.synera.cards.client;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.util.ArrayUtils;
import com.synera.cards.client.fragments.BranchesFragment;
import com.synera.cards.client.fragments.CreditsBuysFragment;
import com.synera.cards.client.fragments.CreditsListFragment;
import com.synera.cards.client.fragments.QrDialogFragment;
import com.synera.cards.client.fragments.TaskFragment;
import com.synera.cards.client.models.Credit;
import com.synera.cards.client.models.CreditResponse;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.getCreditsTask;
import com.synera.cards.client.task.mGetCreditPromptpayTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.ToolAppActivity;

import java.util.ArrayList;

public class CreditsActivity extends ToolAppActivity implements BranchesFragment.OnlineCardListener,myTask.TaskCallbacks<Bundle>,getCreditsTask.OnGetCreditsListner{
	
    /**
     * Worker fragment looked up by tag "task", so a recreated activity keeps using the instance
     * already in the FragmentManager.
     */
    public TaskFragment taskFragment;
    public Menu menu;
    public boolean canBuy=false;
    /**
     * Confirmation code from the ARG_CODE extra. It is never written to the saved state, so after
     * recreation it is null and no confirm dialog reopens.
     */
    public String pendingUrl=null;
    /**
     * Static reference to the visible instance, set in onStart and cleared in onStop along with
     * isExist.
     */
    public static CreditsActivity Me=null;
    public String merchantName=null;
    /**
     * Guard that makes showConfirmDialog return early while a confirm dialog is up.
     * showConfirmDialog is the only code in this class that sets it.
     */
    public boolean dialogShowing =false;
    /**
     * Code handed to the dialog listener. It may be rebuilt with a fifth field of "Used credits".
     */
    public String confirmCode;
    public String cardId,cdId,now,creditName,creditUnit;
    public boolean buyMode =false;
    public double balance;
    /**
     * Price read from field 3 of the code when it is above zero.
     */
    public double amount;
    public ProgressDialog progressDialog;
    /**
     * These three action strings are read from resources in onCreate and reused by the receiver
     * filter in onResume.
     */
    public String updateAction;
    public String progressDismissAction;
    public String logoutAction;
  public ActionReceiver receiver;
  /**
   * Keys used for both intent extras and saved state. ARG_CODE and ARG_MNAME are only ever read
   * from the intent.
   */
  public static final String ARG_CODE = "code";
  public static final String ARG_MNAME = "mname";
  public static final String ARG_CARDID = "cardid";
  public static final String ARG_CDID = "cdid";
  public static final String ARG_NOW = "now";
  public static final String ARG_UNIT = "unit";
  public static final String ARG_NAME = "name";
  public static final String ARG_CANBUY = "canbuy";
  public static final String ARG_ISBUY = "isbuy";
  public static final String ARG_DNOW = "dnow";
  public static boolean isBuySuccess=false,isExist=false;
  public CreditsActivity activity;
	public void Logout() {
		this.finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		// Saved state takes priority over the intent, so the intent is read only on first
		// creation.
		if(savedInstanceState!=null)
		{
			cardId=savedInstanceState.getString(ARG_CARDID);
			cdId=savedInstanceState.getString(ARG_CDID);
			now=savedInstanceState.getString(ARG_NOW);
			creditName=savedInstanceState.getString(ARG_NAME);
			creditUnit=savedInstanceState.getString(ARG_UNIT);
			buyMode=savedInstanceState.getBoolean(ARG_ISBUY);
			canBuy=savedInstanceState.getBoolean(ARG_CANBUY);
			balance=savedInstanceState.getDouble(ARG_DNOW);
		}else
		{
			Intent intent=getIntent();
			cardId= intent.getStringExtra(ARG_CARDID);
			cdId= intent.getStringExtra(ARG_CDID);
			now= intent.getStringExtra(ARG_NOW);
			creditName= intent.getStringExtra(ARG_NAME);
			creditUnit=intent.getStringExtra(ARG_UNIT);
			canBuy=intent.getBooleanExtra(ARG_CANBUY,false);
			pendingUrl=intent.getStringExtra(ARG_CODE);
			merchantName=intent.getStringExtra(ARG_MNAME);
			// A missing balance extra defaults to 0.
			balance=intent.getDoubleExtra(ARG_DNOW,0);
		}
    FragmentManager fm = getSupportFragmentManager();
        // Check to see if we have retained the worker fragment.
        taskFragment= (TaskFragment) fm.findFragmentByTag("task");
        // If not retained (or first time running), we need to create it.
        if (taskFragment == null) {
            taskFragment = new TaskFragment();
            fm.beginTransaction().add(taskFragment, "task").commit();
        	}
        updateAction=getString(R.string.action_update_online);
        progressDismissAction=getString(R.string.action_progress_dismiss);
      	logoutAction=getString(R.string.action_logout);
		  	setContentView(R.layout.activity_credit);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if(buyMode)
			{
				getSupportActionBar().setTitle("Purchase "+creditName);
			}else
			{
				getSupportActionBar().setTitle(creditName);
			}
			// The list fragment is added only on first creation, because after recreation the
			// FragmentManager restores it under the same tag.
			if (savedInstanceState == null) {
		       
		        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.store_container, CreditsListFragment.newInstance(cardId,cdId,now,creditName,creditUnit),"storefragment");
				ft.commit();
			}
		
			 if(pendingUrl!=null&&creditUnit!=null)
			 {
				// Stripping the scheme prefix leaves only the colon-separated fields for split.
				pendingUrl=pendingUrl.replace("ldcd://","");
				 showConfirmDialog(pendingUrl);
			 }else
			 {
				 if(pendingUrl!=null){
				 // Load the card's credits to find the pending credit's name and unit
				 AsyncTask<Integer, Integer, CreditResponse> task = new getCreditsTask(this, cardId,this);
				 try{
					 // AsyncTask throws IllegalStateException if the same task is executed twice.
					 // That exception is caught and only printed here.
					 task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
				 } catch (IllegalStateException e) {
					 e.printStackTrace();
				 }
			 }
			 }
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing is saved while cardId is null, so restoring gives null strings, false and 0.
		if(cardId!=null)
		{
			outState.putString(ARG_CARDID, cardId);
			outState.putString(ARG_CDID,cdId);
			outState.putString(ARG_NOW,now);
			outState.putString(ARG_NAME,creditName);
			outState.putString(ARG_UNIT,creditUnit);
			outState.putBoolean(ARG_CANBUY,canBuy);
			outState.putBoolean(ARG_ISBUY,buyMode);		
			outState.putDouble(ARG_DNOW,balance);
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	  @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.credits, menu);
		// The buy item shows only when buying is allowed and the buy screen is not already open.
		if(canBuy&&!buyMode)
		{
			
			menu.findItem(R.id.action_buy_credit).setVisible(true);
		}else
		{
			menu.findItem(R.id.action_buy_credit).setVisible(false);
		}	
		this.menu=menu;
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The buy fragment is added on top of the list and put on the back stack, so home or back
		// pops it and the list underneath stays intact.
		if (id == R.id.action_buy_credit) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			CreditsBuysFragment fragment = CreditsBuysFragment.newInstance(cardId,cdId,creditUnit);
			ft.addToBackStack(null);
			ft.add(R.id.store_container, fragment,"buyfragment");
			ft.commit();
			item.setVisible(false);
			getSupportActionBar().setTitle("Purchase "+creditName);
			buyMode=true;
		}else if(id==android.R.id.home)
		{
			FragmentManager fm = getSupportFragmentManager();
			// A back stack entry means the buy fragment is open. Popping it leaves buy mode, and
			// updateMenu then shows the buy item again if canBuy is set.
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
				buyMode = false;
				updateMenu();
			} else {
				finish();
				overridePendingTransition(R.anim.left_to_right_re,
						R.anim.left_to_right);
			}
			// The title is reset after the pop or finish to match the updated buyMode.
			if (buyMode) {
				getSupportActionBar()
						.setTitle("Purchase " + creditName);
			} else {
				getSupportActionBar().setTitle(creditName);
			}
			return true;
		}
	
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
       // Any back stack entry means this back press closes the buy fragment, so buy mode ends
       // before the title and result are chosen.
       if (fm.getBackStackEntryCount() > 0) {
           //change fragment
    	   buyMode=false;
       }
       if(buyMode)
		{
			getSupportActionBar().setTitle("Purchase "+creditName);
		}else
		{
			getSupportActionBar().setTitle(creditName);
			// Outside buy mode the caller gets RESULT_OK with "buysuccess2" set to true, before
			// super.onBackPressed possibly finishes the activity.
			Intent intent = new Intent();
            intent.putExtra("buysuccess2",true);
            setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
		updateActionBar();
		overridePendingTransition(R.anim.left_to_right_re,
				R.anim.left_to_right);
	}
	public boolean getCanbuy() {
		return canBuy;
	}
	/**
	 * Unlike onCreateOptionsMenu, this ignores buyMode. It does nothing until the menu has been
	 * inflated.
	 */
	public void updateMenu()
	{
		if(menu!=null)
		if(canBuy)
		{
			
			menu.findItem(R.id.action_buy_credit).setVisible(true);
		}else
		{
			menu.findItem(R.id.action_buy_credit).setVisible(false);
		}
		
	}
	/**
	 * Takes fresh credit data, updates the title and buy item, then shows any pending confirmation
	 * once and clears pendingUrl so it is not shown again.
	 */
	public void setData(double amount, String _now, String name, String unit,boolean canbuy) {
		now=_now;
		balance=amount;
		creditName=name;
		creditUnit=unit;
		canBuy=canbuy;
		getSupportActionBar().setTitle(creditName);
		updateMenu();
		if(pendingUrl!=null)
		{
			pendingUrl=pendingUrl.replace("ldcd://","");
			 showConfirmDialog(pendingUrl);
			 pendingUrl=null;
		}	
	}
	@Override
	public void createProgress() {
		// An already-visible progress dialog is reused instead of stacking a second one.
		if(progressDialog!=null&&progressDialog.isShowing())
				return;
			progressDialog=ProgressDialog.show(this, "", this.getString(R.string.onlinecard_progress));
		}
	
	@Override
	public void cardItemClick(int id,String cardName) {
		Intent intent=new Intent(this,InformationActivity.class);
		intent.putExtra(InformationActivity.ARG_CARD_ID,cardName);
		startActivity(intent);
	
	}
	@Override
	public void dismisProgress() {
		if(progressDialog!=null)
		progressDialog.dismiss();
	}
	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
				Log.d("Credit Activity Result", requestCode+";"+requestCode);
				
				super.onActivityResult(requestCode, resultCode, data);
			}
		
		/**
		 * Needs at least four colon-separated fields with a number at index 3. A price above zero
		 * gives a yes/no dialog; zero or below gives a dialog with an amount field.
		 */
		public final void showConfirmDialog(String code)
		{
			if(dialogShowing ){
				return;
			}
			AlertDialog dialog;
			          // Build the dialog and set up the button click handlers
			      dialogShowing =true;  
			    	confirmCode=code;
					 CreditsPurchaseDialogClickListener dialogListener = new CreditsPurchaseDialogClickListener(this);
			          AlertDialog.Builder builder = new AlertDialog.Builder(this);
			          String [] strs=confirmCode.split(":");
			          Double Price=Double.valueOf(strs[3]);
			          
			          if(Price>0)
			          {
			        	  amount=Price;
			        	  String msg="";
				    	  String strPrice="",question="";
				    	  strPrice+=strs[3];
				    	  strPrice+=" "+creditUnit;
				    	  // The label padding widths differ between the merchant and no-merchant
				    	  // layouts so the values line up in the message.
				    	  if(merchantName!=null&&!merchantName.isEmpty())
				    	  {
				    		  msg+=String.format("%-17s ", "Card:") + String.format("%s\n", getCardName());
				    		  msg+=String.format("%-13s ", "Merchant:") + String.format("%s\n", merchantName);
				    		  msg+=String.format("%-17s ", "Credit:") + String.format("%s\n", creditName);
				    		  msg+=String.format("%-14s ", "Amount:")+String.format("%s\n\n", strPrice);
				    	  }else
				    	  {
				    		  msg+=String.format("%-15s ", "Card:") + String.format("%s\n", getCardName());
				    		  msg+=String.format("%-15s ", "Credit:") + String.format("%s\n", creditName);
				    		  msg+=String.format("%-11s ", "Amount:")+String.format("%s\n\n", strPrice);
				    	  }
			        
			        	 // A fifth field of two or more characters becomes the description in the
			        	 // question. Otherwise a generic question is used and the fifth field
			        	 // becomes "Used credits". For example, "x:y:z:5" is extended to
			        	 // "x:y:z:5:Used credits", and "x:y:z:5:A" has its "A" replaced.
			        	 if(strs.length>=5&&!strs[4].isEmpty()&&strs[4].length()>=2)
			             {
			        		 question="Confirm using "+strs[3]+" "+creditUnit+" for "+strs[4]+" ?";
			             }else
			             {
			            	 question="Confirm using "+creditName+" "+strs[3]+" "+creditUnit+" ?";
			            	 ArrayList<String> list;
							if (strs.length == 4) {
								list = ArrayUtils.toArrayList(strs);
								list.add("Used credits");
								strs = list.toArray(new String[0]);
							} else {
								strs[4] = "Used credits";
							}
							// The rebuilt code replaces confirmCode, so the dialog listener reads
							// the version with the description.
							confirmCode = TextUtils.join(":", strs);
			             }
			        	  builder.setMessage(msg+question)
					          .setTitle("Payment Confirmation")
			        	  .setOnDismissListener(new CreditsDismissListener(this, 0))
			        	  .setPositiveButton(getResources().getString(R.string.yes), dialogListener)
					          .setNegativeButton(getResources().getString(R.string.no), dialogListener);
							
			              dialog = builder.show();
			          }
			          else
			          {
			              // Get the layout inflater
			        	  LayoutInflater inflater = getLayoutInflater();
			        	  /*
			        	   * Show dialog with an edit text to enter the amount
			        	   */
			        	  
			        	  View v = inflater.inflate(R.layout.dialog_confirm_amount, null);
			              // Amount-entry branch: the watcher writes into msgVal as the user types
			              // in amt.
			              EditText amt=(EditText) v.findViewById(R.id.msg_amount);  
			              TextView msgVal=(TextView) v.findViewById(R.id.msg_confirm);
			              TextView msgPre=(TextView) v.findViewById(R.id.msg_prefix);  
			              String msg="";
			              
			              if(merchantName!=null&&!merchantName.isEmpty())
			              { 
			            	  msg+=String.format("%-17s ", "Card:") + String.format("%s\n", getCardName());
			            	  msg+=String.format("%-13s ", "Merchant:") + String.format("%s\n", merchantName);
			            	  msg+=String.format("%-17s ", "Credit:") + String.format("%s\n\n", creditName);
			              }else
			              {
			            	  msg+=String.format("%-15s ", "Card:") + String.format("%s\n", getCardName());
			            	  msg+=String.format("%-15s ", "Credit:") + String.format("%s\n\n", creditName);
			              }
			              msgPre.setText(msg);
			              msgVal.setText("");
			      	      CreditsAmountWatcher watcher = new CreditsAmountWatcher(this,msgVal);
			    	      amt.addTextChangedListener(watcher);
			              
			              // Inflate and set the layout for the dialog
			              // Pass null as the parent view because its going in the dialog layout
			              builder.setView(v)
			              	  .setTitle("Payment Confirmation")
			              	  .setOnDismissListener(new CreditsDismissListener(this, 1))
			                    .setPositiveButton(getResources().getString(R.string.yes), dialogListener)
			                    .setNegativeButton(getResources().getString(R.string.no), dialogListener);
			           
			              dialog = builder.show();  
			              // The positive button starts disabled. The watcher gets the dialog only
			              // after show(), because getButton returns null before the dialog has
			              // been shown.
			              dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			              watcher.dialog = dialog;
			          }
		}
		@Override
		public void onPreExecute() {
			createProgress();
			
		}
		@Override
		public void onProgressUpdate(Bundle percent) {
			
		}
		@Override
		public void onPostExecute(Bundle result) {
			// Results are dispatched on their "task" string. "UseCoupon" shows a success alert and
			// refreshes the list only when status is true and code is 200, shows a waiting message
			// for any other code, and shows the server message when status is false.
			dismisProgress();
				String task=result.getString("task");
					if(task.contentEquals("UseCoupon"))
					{
						boolean status=result.getBoolean("status");
						String msg=result.getString("msg");
						String purchase_id=result.getString("transaction_id");
						int code=result.getInt("code");
						if(status){
							if(code!=200)
							{
								UTIL.createAlertDialog(getString(R.string.credit_used_wating), activity);	
							}else
							{
								UTIL.createAlertDialog(getString(R.string.credit_used_success), activity);	
								CreditsListFragment store = (CreditsListFragment) getSupportFragmentManager()
		                                .findFragmentByTag("storefragment");
		                       if(store!=null)
		                    	   store.onRefresh();
							
							}
						}else
						{
							UTIL.createAlertDialog(msg, activity);	
						}
						
					}else if(task.contentEquals(mGetCreditPromptpayTask.TASK))
					{
						// PromptPay top-up: the QR to pay with, for the account and amount asked.
						if(result.getBoolean("status")){
							// A successful PromptPay result opens a QR dialog with the returned
							// data, account name and formatted amount for this card.
							QrDialogFragment qr=new QrDialogFragment();
							qr.setQr(result.getString("data"));
							qr.setBankAccount(result.getString("account_name"));
							// The amount is narrowed from double to float before currency
							// formatting.
							qr.setTotalValue(UTIL.currencyFormat(this,(float)result.getDouble("amount")));
							qr.setCardId(cardId);
							qr.show(getSupportFragmentManager(),"qr");
						}else
						{
							UTIL.createAlertDialog(result.getString("msg"), activity);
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
		@Override
		public void onResume() {
			super.onResume();
			// Invalidating the menu makes onCreateOptionsMenu run again, which recomputes the buy
			// item's visibility.
			supportInvalidateOptionsMenu();
			AppEventsLogger.activateApp(getApplication(),getString(R.string.facebook_adid));
			IntentFilter filter = new IntentFilter();
			filter.addAction(logoutAction);
			filter.addAction(updateAction);
			filter.addAction("updatecredit");
			filter.addAction(progressDismissAction);
			filter.addCategory(getString(R.string.account_authority)); 
			// Any earlier receiver is unregistered first, so at most one ActionReceiver is
			// registered when a new one is added.
			if(receiver!=null)
			unregisterReceiver(receiver);
			receiver = new ActionReceiver(this,1);
			registerReceiver(receiver,filter);
			updateActionBar();
			
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			if(receiver!=null)
			unregisterReceiver(receiver);
		}
		/*
		 * update actionbar state and, set trigger of buy action
		 */
		public final void updateActionBar()
		{
			// When canBuy is false, the item's current visibility is left as it is.
			if(menu!=null)
			{
				if(canBuy&&!buyMode)
				{
					
					menu.findItem(R.id.action_buy_credit).setVisible(true);
				}else if(canBuy)
				{
					menu.findItem(R.id.action_buy_credit).setVisible(false);
				}
					
			}
			if(buyMode)
			{
				getSupportActionBar().setTitle("Purchase "+creditName);
			}else
			{
				getSupportActionBar().setTitle(creditName);
			}
		}
			@Override
			public void onStart() {
			   super.onStart();
			   isExist=true;
			   Me=this;
			}
			@Override
			public void onStop() {
			   super.onStop();
			   isExist=false;
			   Me=null;
			}
			@Override
			public void getCreditsFail(int code, String msg) {
				UTIL.createAlertDialog(msg, activity);
			}
			@Override
			public void getCreditsSuccess(ArrayList<Credit> creditList) {
				// Runs only for a pending code with a known cdId. The credit with a matching cdid
				// supplies the unit and name before the dialog opens; if none matches, an alert
				// names the missing id.
				if(pendingUrl!=null&&cdId!=null){
					 boolean found=false;
					 for(int i=0;i<creditList.size();i++)
					 {
						 if(creditList.get(i).cdid.contentEquals(cdId))
						 {
							 creditUnit=creditList.get(i).credit_unit;
							 creditName=creditList.get(i).credit_name;
							 pendingUrl=pendingUrl.replace("ldcd://","");
							 showConfirmDialog(pendingUrl);
							 found=true;
						 }
					 }
					 if(found==false)
					 {
						 UTIL.createAlertDialog("Not have credit with id "+cdId+" in this card.", activity);
					 }
				 }
			}
			
	/*
	 * get the card's name from the content provider
	 */
	  public String getCardName()
	  {
		  // Looks up the name in the local card table by card_id, then falls back to the online
		  // card table by _id. It returns null if neither has a row. The limit is put in the sort
		  // string, and cardId is used as a LIKE pattern.
		  ContentResolver cr=this.getContentResolver();
		   String title = null;
		   Cursor cursor=cr.query(CardProvider.CONTENT_URI,new String[]{"name"}, "card_id LIKE ?",new String[]{cardId}
         ,"card_id asc limit 1"); 
       if(cursor!=null&&cursor.getCount()>0)
       {
	      cursor.moveToFirst();
	         title=cursor.getString(0);
       }
       if(cursor!=null)
	       cursor.close();
       if(title==null)
       {
    	   cursor=cr.query(CardProvider.CONTENT_CARDSONLINE_URI,new String[]{"name"}, "_id LIKE ?",new String[]{cardId}
         ,"_id asc limit 1"); 
       if(cursor!=null&&cursor.getCount()>0)
       {
	      cursor.moveToFirst();
	         title=cursor.getString(0);
       }
       if(cursor!=null)
	       cursor.close();
       }
       return title;
	  }
}
