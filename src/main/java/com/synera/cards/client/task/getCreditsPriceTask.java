/*
 * Fetches credit prices for a card and type in the background. The result goes to an
 * OnGetCreditsPriceListener. The listener shows progress before the request, hides it once the
 * reply arrives, and is then told success with the price list or failure with the message.
 */
package com.synera.cards.client.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.synera.cards.client.models.CreditsPrice;
import com.synera.cards.client.models.CreditsPriceResponse;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

import java.util.List;

/**
 * Its progress is never reported; onProgressUpdate is empty.
 */
public class getCreditsPriceTask extends AsyncTask<Integer, Integer, CreditsPriceResponse> implements DialogInterface.OnDismissListener {
	
	public final String cardId;
	public final HostSync hostSync;
	public final OnGetCreditsPriceListener listener;
	public final String type;
	
	public interface OnGetCreditsPriceListener {
        public void getPriceSuccess(List<CreditsPrice> list);
        public void getPriceFail(String msg);
        public void dismisProgress();
        public void createProgress();
    }
	@Override
	public CreditsPriceResponse doInBackground(Integer... arg0) {
		return hostSync.getCreditsPrice(cardId, type);
	}
	@Override
	@SuppressLint("NewApi")
	public void onPostExecute(CreditsPriceResponse that){
		// Progress is dismissed before the branch, so the dialog closes on success and on failure
		// alike.
		listener.dismisProgress();
		// The status flag alone chooses the callback: data goes to the success path and msg to the
		// failure path.
		if(that.status)
		{
			
			listener.getPriceSuccess(that.data);			
		}else{
			listener.getPriceFail(that.msg);
		}

	}
	/**
	 * Unlike deleteTask, the listener is passed in explicitly instead of being cast from the
	 * Context.
	 */
	public getCreditsPriceTask(Context context,String cardId,String type, OnGetCreditsPriceListener listener)
	{
		this.cardId = cardId;
		hostSync = new HostSync(context,Host.url);
		this.listener = listener;
		this.type = type;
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
		// Cancelling skips onPostExecute, so neither the price callbacks nor dismisProgress run
		// after the dialog is closed.
		cancel(true);
		
	}
}
