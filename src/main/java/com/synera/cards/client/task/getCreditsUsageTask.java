/*
 * Loads a card's credit transactions since a given point in the background. It reports to an
 * OnGetCreditsUsageListner. Progress is shown before the request and hidden when it completes.
 * After that, the history list and the "now" value are delivered, or the failure message.
 */
package com.synera.cards.client.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.synera.cards.client.models.CreditTransaction;
import com.synera.cards.client.models.CreditsTransactionResponse;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

import java.util.ArrayList;

public class getCreditsUsageTask extends AsyncTask<Integer, Integer, CreditsTransactionResponse>  implements DialogInterface.OnDismissListener {
	
	public final String cardId;
	/**
	 * Passed to HostSync unchanged; this class neither checks nor formats it.
	 */
	public final String since;
	public final HostSync hostSync;
	public final OnGetCreditsUsageListner listener;
	
	public interface OnGetCreditsUsageListner {
        /**
         * now is a boxed Double taken straight from the response, so it may be null if the
         * response carries none.
         */
        public void getCreditsTransactionSuccess(ArrayList<CreditTransaction> transaction, Double now);
        public void getCreditsTransactionFail(String msg);
        public void dismisProgress();
        public void createProgress();
    }
	@Override
	public CreditsTransactionResponse doInBackground(Integer... arg0) {
		// Runs on the background thread; the call blocks until HostSync returns.
		return hostSync.getCreditsUsage(cardId,since);
	}
	@Override
	@SuppressLint("NewApi")
	public void onPostExecute(CreditsTransactionResponse transactionResponse){
		// Dismisses progress before either callback, so failure handlers need not close it.
		listener.dismisProgress();
		if(transactionResponse.status)
		{
			// On success, only history and now are forwarded; msg is ignored.
			listener.getCreditsTransactionSuccess(transactionResponse.history, transactionResponse.now);			
		}else{
			listener.getCreditsTransactionFail(transactionResponse.msg);
		}

	}
	/**
	 * No request is made here; it only stores the arguments and builds HostSync from the context.
	 */
	public getCreditsUsageTask(Context context,String cardId, String since,OnGetCreditsUsageListner listener)
	{
		this.cardId = cardId;
		hostSync = new HostSync(context,Host.url);
		this.listener = listener;
		this.since = since;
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
		// Dismissing cancels the task, so the transaction callbacks and dismisProgress are
		// skipped.
		cancel(true);
		
	}
}
