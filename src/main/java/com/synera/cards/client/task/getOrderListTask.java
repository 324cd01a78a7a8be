/*
 * Loads the orderable credit products for a card and shop. It first reads the card's has_shop_buy
 * column from the local CardProvider, then makes the server request with that flag. The listener
 * receives the status, message and list, and is then asked to update its bar.
 */
package com.synera.cards.client.task;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;

import com.synera.cards.client.models.Order;
import com.synera.cards.client.models.Response;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

import java.util.ArrayList;
import java.util.List;

public class getOrderListTask extends AsyncTask<Integer, Integer, Response<ArrayList<Order>>>  implements DialogInterface.OnDismissListener {

	public static final String TASK = "getOrderListTask";
	
	public final String cardId;
	public final HostSync hostSync;
	public final String shopId;
	public final getOrderListener listener;
	public final ContentResolver contentResolver;
	public interface getOrderListener {
        public void onOrderLoaded(boolean status, String msg, List<Order> mList);
        public void updateBar();
    }
	
	@Override
	public Response<ArrayList<Order>> doInBackground(Integer... arg0) {
		// Stays 0 when the card has no local row, which leads to hsb being false.
		int hasShopBuy = 0;
		Cursor cr =  contentResolver.query(CardProvider.CONTENT_URI,
				new String [] {"has_shop_buy"},
				"card_id LIKE ?",
				new String [] {cardId},
				"card_id asc limit 1");
		// Only the first row is read, and the provider query already limits the result to one row.
		if(cr.moveToNext()){
			hasShopBuy = cr.getInt(0);
			cr.close();
		}
		boolean hsb = false;
		// Only the stored value 1 turns the flag on; any other number counts as false.
		if(hasShopBuy == 1) hsb = true;
		// The offset and remaining arguments are fixed here, so callers cannot change them.
		return hostSync.getCreditProduct(cardId, shopId, hsb, 0L, null, "-1");
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onPostExecute(Response<ArrayList<Order>> mOrder) {
		// The response fields are unpacked so the listener receives plain values instead of the
		// Response object.
		boolean mSt = mOrder.status;
		String mMsg = mOrder.msg;
		List<Order> mList = mOrder.data;
		listener.onOrderLoaded(mSt,mMsg,mList);
		// Called after onOrderLoaded, so the bar refresh sees the state the listener just set.
		listener.updateBar();
	}

	public getOrderListTask(Context context, String cardId, String shopId, getOrderListener listener){
		this.cardId = cardId;
		this.shopId = shopId;
		this.listener = listener;
		contentResolver = context.getContentResolver();
		hostSync = new HostSync(context, Host.url);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancelling skips onPostExecute, so neither onOrderLoaded nor updateBar is called.
		cancel(true);
	}
}
