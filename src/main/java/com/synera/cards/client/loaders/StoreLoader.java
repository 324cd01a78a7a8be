package com.synera.cards.client.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the online card store: with fetch, every page of the server's list (category storeQuery,
 * all when null) is stored in cards_online first; then the published rows are read back, all of
 * them, or with a keyword the page of 10 at offset whose names match. Offset -1 gives the cards
 * that have a store location (ooi), for the nearby section, from the local rows only.
 * Each row is a map of the cards_online columns plus "id". Null means no connection.
 */
public class StoreLoader extends AsyncTaskLoader<ArrayList<HashMap<String, String>>> {

    public static final String[] COLUMNS = {"_id", "name", "description", "price", "image", "img_updated", "subscribed", "statusonline", "self_subscribe", "ooi_id", "level_id"};

    public final int offset;
    public final String keyword;
    public final String storeQuery;
    public final boolean fetch;

    public StoreLoader(Context context, int offset, String keyword, String storeQuery, boolean fetch) {
        super(context);
        this.offset = offset;
        this.keyword = keyword;
        this.storeQuery = storeQuery;
        this.fetch = fetch;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public ArrayList<HashMap<String, String>> loadInBackground() {
        Context context = getContext();
        if (offset >= 0 && fetch) {
            if (UTIL.isNetworkOnline(context) == -1) return null;
            HostSync hostSync = new HostSync(context, Host.url_no);
            int fetched = 0, page;
            do {
                page = hostSync.getOnlineCards(storeQuery == null ? "0" : storeQuery, fetched);
                fetched += page;
            } while (page >= 10);
        }
        String where = "publish = 'Y'";
        ArrayList<String> args = new ArrayList<>();
        if (offset < 0) where += " and ooi_id is not null and ooi_id <> ''";
        if (keyword != null && !keyword.isEmpty()) {
            where += " and name like ?";
            args.add("%" + keyword + "%");
        }
        String limit = offset < 0 || keyword == null ? "" : " limit 10 offset " + offset;
        Cursor c = context.getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, COLUMNS, where,
                args.toArray(new String[0]), "ordering asc, _id asc" + limit);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        if (c == null) return rows;
        while (c.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            for (int i = 0; i < COLUMNS.length; i++) row.put(COLUMNS[i], c.getString(i));
            row.put("id", c.getString(0));
            rows.add(row);
        }
        c.close();
        return rows;
    }
}
