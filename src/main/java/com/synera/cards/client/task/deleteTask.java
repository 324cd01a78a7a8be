/*
 * Deletes a card on the background thread in two steps. It first flags the local row, then asks
 * the server. When the server accepts, it broadcasts the change. The Context passed in must
 * implement OnDeleteListener, which drives the progress UI and receives the success callback.
 */
package com.synera.cards.client.task;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.synera.cards.client.R;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

/**
 * One instance handles one cardId. It can also be registered as a dialog dismiss listener so that
 * closing the progress dialog cancels the work.
 */
public class deleteTask extends AsyncTask<Integer, Integer,Integer> implements DialogInterface.OnDismissListener {
	
	public final Context context;
	public final String cardId;
	public final OnDeleteListener listener;
	public final HostSync hostSync;
	
	public interface OnDeleteListener {
        public void onDeleteSuccess(String cardId);
        public void dismisProgress();
        public void createProgress();
    }
	@Override
	public Integer doInBackground(Integer... arg0) {
		// The local row is flagged "D" with a seconds timestamp before the server call. It stays
		// flagged even if the server call fails or returns something other than "Success".
		ContentValues values = new ContentValues();
		int sec = (int) (System.currentTimeMillis() / 1000L);
		values.put("flag", "D");
		values.put("changed", sec);
		ContentResolver er = context.getContentResolver();
		er.update(CardProvider.CONTENT_URI, values, "card_id like ?", new String[]{cardId});
		String result = hostSync.updateOnlineCard(cardId, "delete");
		Log.d("mymy delete","delete"+result+cardId);
		// A null result is treated the same as "Success", so the update broadcast goes out in both
		// cases.
		if(result == null || result.contentEquals("Success")){
		    Log.d("mymy delete","delete"+cardId);
			Intent n = new Intent();
			n.putExtra("id", cardId);
			n.putExtra("status", "d");
			n.setAction(context.getString(R.string.action_update_card));
			n.addCategory(context.getString(R.string.account_authority));
			context.sendBroadcast(n);
        }
		
		// Every path returns 0, so onPostExecute reports success whenever the task finishes
		// without being cancelled.
		return 0;
	}
	@Override
	@SuppressLint("NewApi")
	public void onPostExecute(Integer that){
		if(that == 0){
			// delete success
			listener.onDeleteSuccess(cardId);			
		}
		listener.dismisProgress();
	}
	public deleteTask(Context context, String cardId)
	{
		this.context = context;
		this.cardId = cardId;
		context.getContentResolver();
		try {
			// Fails fast in the constructor when the Context does not implement the listener
			// interface, instead of failing later during the callbacks.
			listener = (OnDeleteListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnDeleteListener");
		}
		hostSync = new HostSync(context,Host.url);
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
		// A cancelled AsyncTask skips onPostExecute, so neither onDeleteSuccess nor dismisProgress
		// runs after this.
		cancel(true);
		
	}
}
