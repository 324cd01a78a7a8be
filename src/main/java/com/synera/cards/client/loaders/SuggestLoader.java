/*
 * Runs in an AsyncTask. doInBackground first asks the server for the store page at position, which
 * fills cards_online, and then reads matching local rows into OnlineCard objects. onPostExecute
 * passes the results back with the original suggest text and position.
 */
package com.synera.cards.client.loaders;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds store cards the user does not have yet whose name matches the search text, 10 at a time
 * from position: the server's page is stored in cards_online first, then the matching rows are
 * read back.
 */
public class SuggestLoader extends AsyncTask<String, Void, List<OnlineCard>> {

    public interface SuggestCallback {
        void onSuggestReceived(String suggest, List<OnlineCard> cards, int position);
    }

    public final Context context;
    public final String suggest;
    public final SuggestCallback callback;
    public final int position;

    public SuggestLoader(Activity activity, String suggest, SuggestCallback callback, int position) {
        // Only the application context is kept, so the task holds no reference to the activity.
        this.context = activity.getApplicationContext();
        this.suggest = suggest;
        this.callback = callback;
        this.position = position;
    }

    @Override
    protected List<OnlineCard> doInBackground(String... keywords) {
        // The fetch result is ignored, so a failed fetch still reads whatever rows are stored
        // locally.
        new HostSync(context, Host.url_no).getOnlineCards("0", position);
        List<OnlineCard> cards = new ArrayList<>();
        // The search text is keywords[0], the execute argument, not the suggest field, so execute
        // must be given one. With position 20, rows 21 to 30 of the matches are returned.
        Cursor c = context.getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI,
                new String[]{"_id", "name", "description", "price", "subscribed", "statusonline", "self_subscribe", "image"},
                "publish = 'Y' and subscribed <> 'Y' and name like ?", new String[]{"%" + keywords[0] + "%"},
                "ordering asc, _id asc limit 10 offset " + position);
        // A null cursor gives an empty list, not null.
        if (c == null) return cards;
        while (c.moveToNext()) {
            OnlineCard card = new OnlineCard();
            card.id = c.getString(0);
            card.name = c.getString(1);
            card.description = c.getString(2);
            card.price = c.getInt(3);
            card.isSubscribed = "Y".equals(c.getString(4));
            card.onlineStatus = c.getInt(5);
            // self_subscribe counts as true only when it is exactly 1.
            card.selfSubscribe = c.getInt(6) == 1;
            card.iconurl = c.getString(7);
            cards.add(card);
        }
        c.close();
        return cards;
    }

    @Override
    protected void onPostExecute(List<OnlineCard> cards) {
        // Runs on the main thread; suggest and position let the caller match the results to its
        // request.
        callback.onSuggestReceived(suggest, cards, position);
    }
}
