/*
 * Displays one card's details through an InformationFragment and answers that fragment's data
 * questions by querying the CardProvider with a card id held in a static field. onCreate reads the
 * id from the intent extras and gives it an "OL" prefix if it lacks one. It also makes sure a
 * TaskFragment tagged "task" is attached. Each resume re-registers the session receiver and starts
 * a getOnlineDescriptionTask. That task's callbacks fill and refresh the fragment or, for a card
 * item opened from a URL, hand over to WebActivity. The SMS payment flow registers a
 * PaymentReceiver for incoming SMS while waiting, and dismisProgress and onDestroy unregister it.
 * Many interface methods here return fixed values or do nothing.
 */
package com.synera.cards.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.facebook.appevents.AppEventsLogger;
import com.synera.cards.client.fragments.InformationFragment;
import com.synera.cards.client.fragments.TaskFragment;
import com.synera.cards.client.interfaces.CardInformationInterface;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.receiver.PaymentReceiver;
import com.synera.cards.client.task.deleteTask;
import com.synera.cards.client.task.getOnlineDescriptionTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.task.subscribeTask;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

public class InformationActivity extends BaseAppActivity implements
		InformationFragment.OnStatusListener, myTask.TaskCallbacks<Bundle>,
		getOnlineDescriptionTask.OnlineDescriptionListener,
		CardInformationInterface, subscribeTask.OnSubscribeListener,
		deleteTask.OnDeleteListener {

	public String logoutAction;
	public ActionReceiver sessionReceiver;
	/**
	 * Extras keys read in onCreate; ARG_SELF is read with a false default, and the boolean extras
	 * default to false.
	 */
	public static String ARG_CARD_ID = "cardid";
	public static String ARG_CARD_STATUS = "onlinestatus";
	public static String ARG_SELF = "flag";
	public static String ARG_AUTOBUY = "auto-buy";

	public static String ARG_FROMURL = "fromurl_arg";

	public ProgressDialog progressDialog;

	public TaskFragment mTaskFragment;
	public String ConfirmCode = null;

	public PaymentReceiver paymentReceiver;
	public Context mContext;
	public ContentResolver mContentResolver;
	public boolean showLocationMenu = false;
	public boolean self = true;

	public void onProgressUpdate(Bundle i) {

	}

	public void onPostExecute(Bundle result) {
	}

	public void Logout() {
		finish();
	}

	public void onCancelled() {
	}

	public void onPreExecute() {
	}

	public void onAttatchAgain() {

	}

	public void onAllFinished() {
	}

	@Override
	public Cursor getInformation() {
		return null;
	}

	/**
	 * Static, so every instance of this activity shares one value; a newer instance's onCreate
	 * changes the id that all query methods here use.
	 */
	public static String Card_Name = null;
	public static String card_id = null;

	public int status = 0;
	public boolean autoBuy = false;

	public boolean fromUrl = false;

	public void clickLocation() {

	}

	/**
	 * Returns the given column of the first local card row whose card_id matches the current id,
	 * or null when no row matches.
	 */
	public String getCardString(String field) {
		String map = null;
		ContentResolver cr = getContentResolver();
		String selection = "card_id LIKE ?";
		String[] args = { card_id };
		String[] projection = { field };
		Cursor csr = cr.query(CardProvider.CONTENT_URI, projection, selection,
				args, null);
		if (csr != null && csr.moveToNext()) {
			map = csr.getString(csr.getColumnIndex(field));
		}
		csr.close();
		return map;
	}

	/**
	 * Same lookup against the online cards table, matching on _id instead of card_id.
	 */
	public String getOnlineCardString(String field) {
		String map = null;
		ContentResolver cr = getContentResolver();
		String selection = "_id LIKE ?";
		String[] args = { card_id };
		String[] projection = { field };
		Cursor csr = cr.query(CardProvider.CONTENT_CARDSONLINE_URI, projection,
				selection, args, null);
		if (csr != null && csr.moveToNext()) {
			map = csr.getString(csr.getColumnIndex(field));
		}
		csr.close();
		return map;
	}

	/**
	 * On Thai builds the English category name is swapped for the name_th column of the matching
	 * category row; any failure, or no matching row, keeps the name from the online card.
	 */
	public String getCardCategory() {
		String category = getOnlineCardString("category");
		try {
			// Thai builds show the localized category name
			if (getResources().getString(R.string.language).contentEquals("TH")) {
				Cursor csr = getContentResolver().query(
						CardProvider.CONTENT_URI_CATEGORIES,
						new String[] { "name", "name_th" }, "name LIKE ?",
						new String[] { category }, null);
				if (csr != null && csr.moveToNext()) {
					category = csr.getString(csr.getColumnIndex("name_th"));
				}
				csr.close();
			}
		} catch (Exception e) {
		}
		return category;
	}

	public String getCardDescription() {
		return getOnlineCardString("description");
	}

	/**
	 * For example ".../full/x.png" becomes ".../crop/x.png"; a null image stays null.
	 */
	public String getCardImage() {
		String image = getOnlineCardString("image");
		return image != null ? image.replace("/full", "/crop") : image;
	}

	/**
	 * The local card row takes precedence, and the online card's name is used only when no local
	 * name is found.
	 */
	@Override
	public String getCardName() {
		String name = getCardString("name");
		if (name == null) {
			return getOnlineCardString("name");
		}
		return name;
	}

	public String getCardSubscribe() {
		return getOnlineCardString("subscribed");
	}

	@Override
	public String Level() {
		return null;
	}

	@Override
	public boolean hasLevel() {
		return false;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras card_id keeps whatever value the static field already holds from an
		// earlier instance.
		if (bundle != null) {
			card_id = bundle.getString(InformationActivity.ARG_CARD_ID);
			status = bundle.getInt(InformationActivity.ARG_CARD_STATUS);
			autoBuy = bundle.getBoolean(InformationActivity.ARG_AUTOBUY, false);
			fromUrl = bundle.getBoolean(InformationActivity.ARG_FROMURL, false);
			// An id such as "123" becomes "OL123", and "OL123" is kept as is, so queries always
			// use the prefixed form.
			if (!card_id.startsWith("OL")) {
				card_id = "OL" + card_id;
			}

			this.self = bundle.getBoolean(InformationActivity.ARG_SELF);
		}


		// If the Activity is re-created during a configuration change, the
		// FragmentManager will automatically reattach the TaskFragment to keep
		// the task progress.
		FragmentManager fm = getSupportFragmentManager();
		this.mTaskFragment = (TaskFragment) fm.findFragmentByTag("task");
		// If the TaskFragment has not been created or added (such as after a
		// configuration change), add it to the FragmentManager.
		if (mTaskFragment == null) {
			mTaskFragment = new TaskFragment();
			fm.beginTransaction().add(mTaskFragment, "task").commit();
		}

		setContentView(R.layout.activity_information);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.mToolbar);

		setSupportActionBar(myToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mContentResolver = getContentResolver();

		logoutAction = getString(R.string.action_logout);
		getString(R.string.action_progress_dismiss);
		getString(R.string.action_sms_send);
		getString(R.string.action_sms_deliver);
		mContext = this;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		if (this.sessionReceiver != null)
			unregisterReceiver(this.sessionReceiver);
		// dismisProgress may already have unregistered this receiver, which makes a second
		// unregister throw IllegalArgumentException; catching it lets destruction continue.
		if (paymentReceiver != null) {
			try {
				unregisterReceiver(paymentReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r;
		switch (item.getItemId()) {
		case android.R.id.home:

			finish();
			r = true;
			break;
		// clickLocation does nothing here, so the item is still passed to the superclass, which
		// decides the return value.
		case R.id.action_location:
			clickLocation();
			r = super.onOptionsItemSelected(item);
			break;
		default:
			r = super.onOptionsItemSelected(item);
			break;

		}
		return r;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(getApplication(),
				getString(R.string.facebook_adid));
		// Rebuilds the options menu on every resume.
		supportInvalidateOptionsMenu();

		IntentFilter filter = new IntentFilter();
		filter.addAction(logoutAction);
		filter.addCategory(getString(R.string.account_authority));
		// Drop the receiver of an earlier resume, so only one is registered.
		if (sessionReceiver != null)
			unregisterReceiver(sessionReceiver);
		// A new receiver is made on every resume, after any earlier one has been dropped.
		sessionReceiver = new ActionReceiver(this, 2);
		showhideLocationMenu(showLocationMenu);
		registerReceiver(sessionReceiver, filter);

		// The "autorefresh" tag tells the callbacks that this load did not come from the fragment,
		// so they leave its progress indicator alone; only "fragmentrefresh" turns it off.
		getOnlineDescriptionTask ODT = new getOnlineDescriptionTask(this, card_id,
				true, "autorefresh");
		ODT.execute(0);

	}

	/**
	 * Notifies observers of the online cards URI, then requests an expedited, manual sync on the
	 * first account of the app's account type; with no such account only the notification happens.
	 */
	public void syncNow(Context c) {
		getContentResolver().notifyChange(
				CardProvider.CONTENT_CARDSONLINE_URI, null);
		Account[] accounts = AccountManager.get(c).getAccountsByType(
				c.getResources().getString(R.string.account_type));
		if (accounts.length > 0) {
			Bundle bundle = new Bundle();
			bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
			bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			ContentResolver.requestSync(
					accounts[0],
					c.getResources().getString(R.string.account_authority),
					bundle);
		}

	}

	@Override
	public boolean canUsePlastic() {
		return false;
	}

	@Override
	public String plastic() {
		return null;
	}

	@Override
	public void createProgress() {

		// The dialog stays up until dismisProgress, which the SMS result handlers call on failure.
		progressDialog = ProgressDialog.show(this, "", getResources()
				.getString(R.string.MSG_WAITING));

	}

	@Override
	public void dismisProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Dismissing also ends any SMS wait started by watingSMS, and the catch covers a receiver
		// that is already unregistered.
		if (paymentReceiver != null) {
			try {
				unregisterReceiver(paymentReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	public void showhideLocationMenu(boolean show) {
		this.showLocationMenu = show;

	}

	@Override
	public boolean wantVerify() {
		return false;
	}

	@Override
	public void confirmSMS(final String method, final String device,
			final String phone, final String card) {
		// The dialog's text field uses password input, and OK hands method, device, card and phone
		// to PaymentConfirmListener.
		String title = getString(R.string.MSG_SMS_CONFIRM_TITLE);
		String msg = getString(R.string.MSG_SMS_CONFIRM_MSG, phone);
		String ok = getString(R.string.ok);
		String cancel = getString(R.string.cancel);
		EditText et = new EditText(this);
		et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(msg).setView(et)
				.setPositiveButton(ok, new PaymentConfirmListener(this, method, device, card, phone))
				.setNegativeButton(cancel, new BaseAppDialogListener(this, 1)).show();
	}

	@Override
	public void showConsent(String phone) {
	}

	/**
	 * RESULT_OK starts waiting for the card subscription through HostSync; RESULT_CANCELED alerts
	 * and ends the progress; any other code is ignored.
	 */
	public void deliverSMSReceiver(int result) {
		
		switch (result) {
		case Activity.RESULT_OK:
			HostSync hs = new HostSync(this, Host.url_no);
			hs.waitingSubscribeOnlineCard(card_id);
			break;
		case Activity.RESULT_CANCELED:
			UTIL.createAlertDialog(getString(R.string.alert_sms_not_deliver),
					InformationActivity.this);
			dismisProgress();
			break;
		}
	}

	public Bundle wantConfirm() {
		return null;
	}

	/**
	 * Starts a one-time timer, records the card name and confirmation code, and registers for
	 * incoming SMS at the highest priority so this receiver is offered the broadcast early.
	 */
	public void watingSMS(String mCardId, String cardName, String ccode) {
		UTIL.setOnetimeTimer(this);
		Card_Name = cardName;
		paymentReceiver = new PaymentReceiver();
		ConfirmCode = ccode;
		IntentFilter receiveFilter = new IntentFilter();
		receiveFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		receiveFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(paymentReceiver, receiveFilter);

	}

	public void sendSMSReceiver(int mFlag) {
		// A successful send does nothing further; each listed error shows its own alert and ends
		// the progress, and other codes are ignored.
		switch (mFlag) {
		case Activity.RESULT_OK:
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			UTIL.createAlertDialog(
					getString(R.string.alert_sms_generic_failure),
					InformationActivity.this);
			dismisProgress();
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			UTIL.createAlertDialog(getString(R.string.alert_sms_radio_off),
					InformationActivity.this);
			dismisProgress();
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			UTIL.createAlertDialog(getString(R.string.alert_sms_null_pdu),
					InformationActivity.this);
			dismisProgress();
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			UTIL.createAlertDialog(getString(R.string.alert_sms_no_service),
					InformationActivity.this);
			dismisProgress();
			break;
		}
	}

	public void RemoveItem(String card, String url) {
	}

	public void UndoItem(String itemId, String undoMessage) {
	}

	@Override
	public boolean getSelf() {
		return this.self;
	}

	/**
	 * The same intent is broadcast twice, first with the delete action and then with the
	 * online-update action, before the fragment is refreshed and the activity finishes.
	 */
	@Override
	public void onDeleteSuccess(String _id) {
		Intent intent = new Intent();
		getString(R.string.account_authority);
		intent.addCategory(mContext.getString(R.string.account_authority));
		intent.setAction(getString(R.string.action_delete));
		sendBroadcast(intent);
		intent.setAction(getResources().getString(R.string.action_update_online));
		sendBroadcast(intent);
		InformationFragment f = (InformationFragment) getSupportFragmentManager()
				.findFragmentById(R.id.headlines_fragment);
		f.setData(_id, false, false);
		f.updateView();
		finish();
	}

	@Override
	public void loadDescriptionSuccess(String item, boolean carditem,
			boolean is_self, String callerTag, OnlineCard online_card) {
		// A card item opened from a URL skips the fragment and goes straight to the card's web
		// page.
		if (carditem && fromUrl) {
			gotoCardID(item, "");
			finish();
			return;
		}
		this.self = is_self;
		InformationFragment f = (InformationFragment) getSupportFragmentManager()
				.findFragmentById(R.id.headlines_fragment);
		if (f != null) {

			f.setData(item, carditem, autoBuy);
			f.updateView();
			// The progress indicator is turned off only for loads the fragment started itself.
			if (callerTag.contentEquals("fragmentrefresh")) {
				f.setProgressIndicator(false);
			}

		}
	}

	@Override
	public void loadDescriptionFail(String card_id, String callerTag,
			ResultResponse res) {
		if (callerTag.contentEquals("fragmentrefresh")) {
			InformationFragment f = (InformationFragment) getSupportFragmentManager()
					.findFragmentById(R.id.headlines_fragment);
			f.setProgressIndicator(false);
		}
	}

	@Override
	public String referer() {
		return null;
	}

	@Override
	public boolean canUseReferer() {
		return false;
	}

	/**
	 * A successful subscription opens the card page and closes this screen.
	 */
	@Override
	public void loadSubscribeSuccess(String _id, String mode) {
		gotoCardID(_id, mode);
		finish();
	}

	/**
	 * The card is marked subscribed locally through HostSync before WebActivity opens with the id
	 * under "extra.id".
	 */
	public void gotoCardID(String _id, String mode) {
		HostSync hs = new HostSync(this, Host.url_no);
		hs.mockSubscribeOnlineCard(_id);

		Intent in = new Intent(this, WebActivity.class);
		in.putExtra("extra.id", _id);
		startActivity(in);
		
	}

	@Override
	public boolean getHide() {
		String selection = "card_id like ? ";
		String[] args = { card_id };
		Cursor c = getContentResolver().query(CardProvider.CONTENT_URI,
				new String[] { "hide", "mhide" },
				selection, args, null);
		// For example, mhide 0 with hide 1 gives hidden, mhide 2 gives hidden whatever hide holds,
		// mhide 1 gives shown, and a missing row counts as hidden.
		if (c != null && c.moveToFirst()) {
			// mhide holds the user's override: 0 none, 1 shown, 2 hidden
			if (c.getInt(1) == 0) {
				return (c.getInt(0) == 1);
			}
			return (c.getInt(1) == 2);
		}
		return true;
	}

	@Override
	public void setHide(boolean toggled) {
		String selection = "card_id like ? ";
		String[] args = { card_id };
		Cursor c = getContentResolver().query(CardProvider.CONTENT_URI,
				new String[] { "hide" }, selection, args, null);
		// mhide is reset to 0 when the wanted state equals the default; otherwise 2 marks hidden
		// and 1 marks shown. With hide 1 and toggled false it stores 1, and getHide then returns
		// false.
		if (c != null && c.moveToFirst()) {

			int newhide = 0;
			if ((c.getInt(0) == 1) != toggled) {
				if (toggled) {
					newhide = 2;
				} else {
					newhide = 1;
				}
			}

			ContentValues values = new ContentValues();
			values.put("mhide", newhide);
			getContentResolver().update(CardProvider.CONTENT_URI, values, selection,
					args);

		}
	}

	@Override
	public String getCardIconUrl() {
		return null;
	}
	
	@Override
	public String getCardCoverImageUrl() {
		return null;
	}

}
