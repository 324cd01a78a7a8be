/*
 * Loads a card's credits in the background and reports to an OnGetCreditsListner. The listener
 * shows progress in onPreExecute. On completion, progress is hidden first, then the credit list is
 * delivered, or the failure code and message.
 */
package com.synera.cards.client.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.synera.cards.client.models.Credit;
import com.synera.cards.client.models.CreditResponse;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

import java.util.ArrayList;

/**
 * The listener is supplied by the caller; it is not taken from the Context.
 */
public class getCreditsTask extends AsyncTask<Integer, Integer, CreditResponse>  implements DialogInterface.OnDismissListener {
	
	public final String cardId;
	public final HostSync hostSync;
	public final OnGetCreditsListner listener;
	
	public interface OnGetCreditsListner {
        public void getCreditsSuccess(ArrayList<Credit> credits);
        public void getCreditsFail(int code,String msg);
        public void dismisProgress();
        public void createProgress();
    }
	@Override
	public CreditResponse doInBackground(Integer... arg0) {
		return hostSync.getCredits(cardId);
	}
	@Override
	@SuppressLint("NewApi")
	public void onPostExecute(CreditResponse transactionResponse){
		// Dismissing first means the success and failure handlers run with the progress UI already
		// gone.
		listener.dismisProgress();
		if(transactionResponse.status)
		{
			listener.getCreditsSuccess(transactionResponse.data);			
		}else{
			// Unlike the price task, failure also passes the numeric code from the response.
			listener.getCreditsFail(transactionResponse.code,transactionResponse.msg);
		}

	}
	public getCreditsTask(Context context,String cardId, OnGetCreditsListner listener)
	{
		this.cardId = cardId;
		hostSync = new HostSync(context,Host.url);
		this.listener = listener;
	}
	@Override
	public void onProgressUpdate(Integer... values) {
		
	}
	@Override
	public void onPreExecute() {
		listener.createProgress();
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing the dialog cancels the task, which suppresses onPostExecute and its
		// callbacks.
		cancel(true);
		
	}
}
