/*
 * Prepares a card's online description on the background thread. It resolves the card id, from the
 * app id in shop mode or from the caller otherwise, and stores it with UTIL.setCardID. It makes
 * sure the card exists locally, syncing if needed, then fetches the description flags. The Context
 * must implement OnlineDescriptionListener, which receives progress and the success or failure
 * result. The subscribed and self flags are fields written in the background and read in
 * onPostExecute.
 */
package com.synera.cards.client.task;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.BaseBundle;

import com.synera.cards.client.R;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

public class getOnlineDescriptionTask extends AsyncTask<Integer, Integer, ResultResponse> implements DialogInterface.OnDismissListener {
	
	public final Context  context;
	public final OnlineDescriptionListener listener;
	public boolean subscribed=false;
	public final ContentResolver contentResolver;
	/**
	 * Starts as the constructor argument; overwritten from the server reply on success.
	 */
	public boolean self;
	public final String tag;
	public boolean isShop = false;
	public final OnlineCard onlineCard;
	public final HostSync hostSync;
    /**
     * Not final because shop mode replaces it with the id the server resolves.
     */
    public String cardId;
	
	public interface OnlineDescriptionListener {
        public void loadDescriptionSuccess(final String cardId, final boolean subscribed, final boolean self, String tag, OnlineCard onlineCard);
        public void loadDescriptionFail(String cardId,String tag, ResultResponse result);
        public void dismisProgress();
        public void createProgress();
    }

	/**
	 * Delegates with a null OnlineCard, which onPostExecute passes through unchanged.
	 */
	public getOnlineDescriptionTask(Context context, String cardId,boolean self, String tag){
		this(context, cardId, self, tag, null);
	}
	@Override
	public void onProgressUpdate(Integer... values) {
		
	}
	public getOnlineDescriptionTask(Context context, String cardId,boolean self, String tag, OnlineCard onlineCard)
	{
		this.cardId = cardId;
		this.onlineCard = onlineCard;
		this.tag = tag;
		this.context = context;
		this.self = self;
	    // Shop mode is decided once, at construction time.
	    isShop = UTIL.isShop(context);
		contentResolver = context.getContentResolver();
		try {
			listener = (OnlineDescriptionListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnlineDescriptionListener");
		}
        hostSync = new HostSync(context, Host.url);
	}
	
	
	@Override
	public void onPreExecute() {
		listener.createProgress();
	}


	@Override
	public ResultResponse doInBackground(
			Integer... params) {

		ResultResponse result = new ResultResponse();
		final HostSync hostSync = this.hostSync;
		// Runs before the id is resolved, whatever the mode.
		hostSync.updateCard();

		if (isShop) {
			// In shop mode, the caller's cardId is replaced by the id the server returns for this
			// app.
			result = hostSync.getCardByCustomId(UTIL.getAppID(context));
			cardId = result.id;
		}else if (cardId != null){
			result.id = cardId;
		}
		
		// Without an id it stops here, skipping feeds, the local check and the description
		// request; onPostExecute then decides using whatever code result already holds.
		if (cardId == null) return result;

		hostSync.getFeeds(cardId,0,1L, 1L);
		
		UTIL.setCardID(context, cardId);
		
		final String[] args = new String[] { cardId };
		boolean exits = false;
		// The limit is appended to the sort clause, so the provider returns at most one row; only
		// existence is checked.
		Cursor c = contentResolver.query(CardProvider.CONTENT_URI,new String[] { "card_id" }, "card_id LIKE ?", args, "card_id asc limit 1");
		if (c != null) {
			if (c.getCount()>0) 
				exits = true;	
			c.close();
		}

		if (!exits) {
			// A full card sync runs only when the card is missing locally, so the description
			// request below has a local row to refer to.
			hostSync.getCards();
		}
		
		BaseBundle b = hostSync.getOnlineDescriptionCards(cardId);
		if (b.getBoolean("status"))
		{
			// 200 is the only code onPostExecute treats as success; any other value goes to
			// loadDescriptionFail.
			result.code = 200;
			subscribed = b.getBoolean("subscribed");
			self = b.getBoolean("self");
		}else{
			result.code = 203;
			// Every failed status gets the same network-error message, whatever the actual cause.
			result.msg = context.getString(R.string.MSG_NETWORK_ERROR);
		}
		
		return result;
	}
	 @SuppressLint("NewApi")
	@Override
	public void onPostExecute(ResultResponse result){
		 if (result.code==200) {
			 // Reports result.id, which in shop mode is the server-resolved id, not the
			 // constructor argument.
			 listener.loadDescriptionSuccess(result.id, subscribed, self, tag,onlineCard);  
		 } else { 
			 listener.loadDescriptionFail(result.id, tag,result);
			}
		 // Progress is dismissed after the callback, unlike the credit tasks.
		 listener.dismisProgress();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		cancel(true);
	}
}
