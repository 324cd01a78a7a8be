/*
 * doInBackground sends the package's card_id and id to HostSync.buyCredits, and onPostExecute
 * reads status, payment_app_uri and msg from the returned Bundle on the main thread. Before LINE
 * is opened, CreditsActivity.isBuySuccess is reset to false, and the fragment receives the LINE
 * activity's result under request code 3123.
 */
package com.synera.cards.client.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.synera.cards.client.CreditsActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.fragments.CreditsBuysFragment;
import com.synera.cards.client.fragments.LineInstallClickListener;
import com.synera.cards.client.models.CreditsPrice;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

/**
 * Buys a credit package through LINE Pay: the server opens a payment request and the LINE app is
 * opened on it (or offered for install when it is missing). A refusal is shown as an alert.
 */
public class BuyCall extends AsyncTask<Integer, Integer, Bundle> {

	public final Context context;
	public final CreditsPrice price;
	public final CreditsBuysFragment fragment;
	public final HostSync hostSync;

	public BuyCall(Context context, CreditsPrice price, CreditsBuysFragment fragment) {
		this.context = context;
		this.price = price;
		this.fragment = fragment;
		hostSync = new HostSync(context, Host.url);
	}

	@Override
	public Bundle doInBackground(Integer... params) {
		return hostSync.buyCredits(price.card_id, price.id);
	}

	@Override
	public void onPostExecute(Bundle result) {
		// Once the fragment is detached from its activity, no alert or launch is attempted.
		if (!fragment.isAdded()) return;
		String uri = result.getString("payment_app_uri");
		// A refusal and a missing app URI both end here, with the server's msg shown as an alert.
		if (!result.getBoolean("status") || uri == null) {
			UTIL.createAlertDialog(result.getString("msg"), context);
			return;
		}
		CreditsActivity.isBuySuccess = false;
		try {
			fragment.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 3123, null);
		} catch (ActivityNotFoundException e) {
			new AlertDialog.Builder(context)
					.setTitle("LINE Pay")
					.setMessage(context.getString(R.string.linepay_confirm))
					.setPositiveButton(context.getString(R.string.linepay_install), new LineInstallClickListener(fragment))
					.setNegativeButton(context.getString(R.string.linepay_cancel), new LineInstallClickListener(fragment, price))
					.show();
		}
	}
}
