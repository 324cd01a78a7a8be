/*
 * Feeds a Paging list of Order items for one card from the server, in pages keyed by the next
 * offset as a String. create makes a new OrderDataSource whenever the Paging library asks and
 * keeps it, so refresh can invalidate it; the library then calls create again and reloads from
 * offset 0. Each load reads the card's has_shop_buy flag from CardProvider, calls
 * HostSync.getCreditProduct with the current keyword and category, and posts LOADING and then
 * LOADED or an error to networkState. A page shorter than requested ends paging.
 */
package com.synera.cards.client.datasource;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.synera.cards.client.models.NetworkState;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.models.Response;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a card's shop products (optionally by keyword, e.g. "#hot", and category) from the server.
 * Page keys are the offset of the next page as a String.
 */
public class OrderDataFactory extends DataSource.Factory<String, Order> {

	private final Context context;
	private final String cardId;
	private String keyword;
	/**
	 * Default category, passed unchanged to the server until setCat changes it.
	 */
	private String cat = "-1";
	private final MutableLiveData<NetworkState> networkState = new MutableLiveData<>();
	private DataSource<String, Order> current;

	public OrderDataFactory(Context context, String cardId, String cardName) {
		this.context = context;
		this.cardId = cardId;
	}

	/**
	 * Read at each load, so a change applies to later pages; call refresh to reload from the start
	 * with it.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public MutableLiveData<NetworkState> getNetworkState() {
		return networkState;
	}

	/** Drops the loaded pages; the list loads again from the first page. */
	public void refresh() {
		if (current != null) current.invalidate();
	}

	@NonNull
	@Override
	public DataSource<String, Order> create() {
		current = new OrderDataSource();
		return current;
	}

	private class OrderDataSource extends PageKeyedDataSource<String, Order> {
		private final HostSync hostSync = new HostSync(context, Host.url);

		/** Loads the page of products at offset; null (and a failed state) on an error. */
		private List<Order> load(long offset) {
			// postValue lets the load update observers from a background thread.
			networkState.postValue(NetworkState.LOADING);
			boolean hasShopBuy = false;
			// Uses the first matching provider row; with no cursor or no row the card counts as
			// having no shop buy.
			Cursor c = context.getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"has_shop_buy"},
					"card_id LIKE ?", new String[]{cardId}, null);
			if (c != null) {
				if (c.moveToFirst()) hasShopBuy = c.getInt(0) == 1;
				c.close();
			}
			Response<ArrayList<Order>> r = hostSync.getCreditProduct(cardId, null, hasShopBuy, offset, keyword, cat);
			// Either a false status or null data is a failure, reported with the response's
			// message.
			if (!r.status || r.data == null) {
				networkState.postValue(NetworkState.error(r.msg));
				return null;
			}
			networkState.postValue(NetworkState.LOADED);
			return r.data;
		}

		/**
		 * Example: offset 20, size 20 and a page of 20 give key "40"; a page of 15 gives null,
		 * which ends paging.
		 */
		private String next(long offset, List<Order> page, int size) {
			return page.size() < size ? null : String.valueOf(offset + page.size());
		}

		@Override
		public void loadInitial(@NonNull LoadInitialParams<String> params, @NonNull LoadInitialCallback<String, Order> callback) {
			List<Order> page = load(0);
			// A failed first load becomes an empty list with no next key, so the list stays empty
			// until refresh.
			if (page == null) page = new ArrayList<>();
			callback.onResult(page, null, next(0, page, params.requestedLoadSize));
		}

		@Override
		public void loadBefore(@NonNull LoadParams<String> params, @NonNull LoadCallback<String, Order> callback) {
		}

		@Override
		public void loadAfter(@NonNull LoadParams<String> params, @NonNull LoadCallback<String, Order> callback) {
			long offset = Long.parseLong(params.key);
			List<Order> page = load(offset);
			if (page == null) page = new ArrayList<>();
			// An empty page also ends paging, even if the size check alone would give a key.
			callback.onResult(page, page.isEmpty() ? null : next(offset, page, params.requestedLoadSize));
		}
	}
}
