/*
 * Subscribes to an online card on a background thread and routes the server's reply string to an
 * OnSubscribeListener that drives progress and follow-up screens. The constructors store the card
 * id, name, level and one-time password through subscribe and create a HostSync; onPreExecute
 * shows progress, doInBackground calls the server and refreshes cards on success, and
 * onPostExecute picks a listener callback from the reply's prefix. Dismissing a dialog this task
 * listens to cancels it.
 */
package com.synera.cards.client.task;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.synera.cards.client.R;
import com.synera.cards.client.receiver.PaymentReceiver;
import com.synera.cards.client.services.CardSyncAdapterService;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

public class subscribeTask extends AsyncTask<Integer, Integer, String>
		implements DialogInterface.OnDismissListener {

	public Context context;
	public OnSubscribeListener listener;
	public String cardName;
	
	public interface OnSubscribeListener {
		void createProgress();
		void dismisProgress();
		void confirmSMS(String cardId, String name, String signature, String otp);
		void watingSMS(String cardId, String name, String signature);
		void showConsent(String cardId);
		void loadSubscribeSuccess(String cardId, String name);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		cancel(true);
	}

	public final HostSync hostSync;
	public String level;
	public String otp;
	public String cardId;

	public subscribeTask(Context context, String cardid, String name, String level,
			String otp) {
		// The context is cast to the listener, so it must implement OnSubscribeListener or the
		// cast throws ClassCastException here.
		subscribe(context, cardid, name, level, otp, (OnSubscribeListener) context);
		hostSync = new HostSync(context, Host.url);
	}

	public subscribeTask(Context context, String cardid, String name, String level,
			String otp, OnSubscribeListener onSubscribeListener) {
		subscribe(context, cardid, name, level, otp,
				onSubscribeListener);
		hostSync = new HostSync(context, Host.url);
	}

	@Override
	public void onPreExecute() {
		listener.createProgress();
	}

	@Override
	public String doInBackground(Integer... params) {
		String result = hostSync.subscribeOnlineCard(cardId, level, otp);
		if (result == null) {
			// A null reply is treated as a network failure and replaced by the localized error
			// message, which onPostExecute then shows in an alert.
			return context.getResources().getString(R.string.MSG_NETWORK_ERROR);
		}
		if (result.contentEquals("Success")) {
			// The shared isSyncing flag skips this card refresh while a sync is already running,
			// and is held true around getCards so others skip meanwhile.
			if (!CardSyncAdapterService.isSyncing) {
				CardSyncAdapterService.isSyncing = true;
				hostSync.getCards();
				CardSyncAdapterService.isSyncing = false;
			}
		}
		return result;
	}

	@SuppressLint("NewApi")
	@Override
	public void onPostExecute(String result) {

		Log.d("mymy postexecute", result);

		if (result.contentEquals("Success")) {
			listener.loadSubscribeSuccess(cardId, cardName);
			
			listener.dismisProgress();
		} else if (result.startsWith("sms")) {
			Log.d("mymy start sms", "yoyo");

			// A reply such as "sms1234" passes "1234" to confirmSMS as the otp, with level in the
			// signature slot; progress stays shown.
			listener.confirmSMS(cardId, cardName, level, result.replace("sms", ""));
		} else if (result.startsWith("pass")) {
			UTIL.createAlertDialog("Wrong password", context);
			listener.dismisProgress();
		} else if (result.startsWith("Consent")) {
			// Progress is not dismissed on the sms and Consent branches, leaving the listener to
			// close it.
			listener.showConsent(cardId);
		} else {
			UTIL.createAlertDialog(result, context);
			listener.dismisProgress();
		}
	}

	@Override
	public void onProgressUpdate(Integer... values) {

	}

	/**
	 * Schedules one wake-up broadcast to PaymentReceiver 30 seconds from now, with a cancel extra
	 * set to true.
	 */
	public void setOnetimeTimer(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, PaymentReceiver.class);
		intent.putExtra("cancel", true);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (30 * 1000),
				pi);
	}

	public void subscribe(Context context, String cardid, String name,
			String level, String otp, OnSubscribeListener onSubscribeListener) {
		this.cardId = cardid;
		this.level = level;
		this.otp = otp;
		this.cardName = name;
		this.context = context;

		context.getContentResolver();

		try {
			listener = onSubscribeListener;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnSubscribeListener");
		}

	}

}
