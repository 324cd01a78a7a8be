/*
 * Rows come from two sources in sequence: first ownCount rows from the card-table cursor, then,
 * only while a search text is set, the suggestCards list. Each accessor checks isOwn and subtracts
 * ownCount to index that list. reload rebuilds the query from category and suggest and swaps in
 * the new cursor. setSuggest clears the suggestions, and suggestion pages handed in later are
 * dropped unless they belong to the current text.
 */
package com.synera.cards.client.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synera.cards.client.R;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cards (the card table, not deleted and not hidden, pinned first), filtered by
 * category and by a search text on the name; while searching, store cards matching the text
 * follow the user's own (suggested cards), loaded page by page through SuggestLastCallback.
 */
public class CardlistAdapter extends RecyclerView.Adapter<CardlistAdapter.Holder> implements MyRecyclerView.MyItemClickListener {

    public interface SuggestLastCallback {
        void onLastSuggest(String suggest, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View v) {
            super(v);
        }
    }

    /**
     * getString and getLong read these columns by index (0 to 5), so reordering this array changes
     * what every accessor returns.
     */
    public static final String[] COLUMNS = {"card_id", "name", "thumb_id", "img_update", "level_id", "expire_date"};

    public final Context context;
    public Cursor cursor;
    public String category;
    public String suggest;
    public final List<OnlineCard> suggestCards = new ArrayList<>();
    public SuggestLastCallback suggestCallback;
    public AdapterView.OnItemClickListener clickListener;

    public CardlistAdapter(Context context) {
        this.context = context;
        reload();
    }

    public void setSuggestCallback(SuggestLastCallback callback) {
        suggestCallback = callback;
    }

    public void setCategory(String catId) {
        category = catId;
        reload();
    }

    public void setSuggest(String text) {
        suggest = text;
        suggestCards.clear();
        reload();
    }

    /** Reads the user's cards again. */
    public void reload() {
        // Rows flagged 'D' are excluded, while a null flag is kept. Rows with mhide = 1 show
        // regardless of hide; rows with mhide = 0 show only when hide = 0.
        String where = "(flag is null or flag <> 'D') and (mhide = 1 or (mhide = 0 and hide = 0))";
        ArrayList<String> args = new ArrayList<>();
        // An empty category or "0" means no category filter.
        if (category != null && !category.isEmpty() && !category.contentEquals("0")) {
            where += " and cat_id = ?";
            args.add(category);
        }
        if (suggest != null && !suggest.isEmpty()) {
            where += " and name like ?";
            args.add("%" + suggest + "%");
        }
        // The old cursor is closed before the new query replaces it.
        if (cursor != null) cursor.close();
        cursor = context.getContentResolver().query(CardProvider.CONTENT_URI, COLUMNS, where, args.toArray(new String[0]), "pin desc, name asc");
        notifyDataSetChanged();
    }

    public void setSuggestCard(String text, List<OnlineCard> cards) {
        // Replies for an older search text are ignored. For example, a reply for "ca" arriving
        // after the user typed "caf" is dropped.
        if (text == null || !text.equals(suggest)) return;
        suggestCards.clear();
        suggestCards.addAll(cards);
        notifyDataSetChanged();
    }

    public void updateSuggestCard(String text, List<OnlineCard> cards, int position) {
        // A page is appended only when it starts exactly at the current size. For example, with 10
        // cards a page for position 10 is added, but a repeated reply for 10 after the list has
        // grown to 20 is dropped.
        if (text == null || !text.equals(suggest) || position != suggestCards.size()) return;
        suggestCards.addAll(cards);
        notifyDataSetChanged();
    }

    public final int ownCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public String getCardId(int position) {
        if (!isOwn(position)) return suggestCards.get(position - ownCount()).id;
        // Moves the shared cursor, so every own-row read repositions it first.
        cursor.moveToPosition(position);
        return cursor.getString(0);
    }

    public String getCardName(int position) {
        if (!isOwn(position)) return suggestCards.get(position - ownCount()).name;
        cursor.moveToPosition(position);
        return cursor.getString(1);
    }

    /** A card with an expiry date (epoch seconds) in the past. */
    public boolean isExpired(int position) {
        if (!isOwn(position)) return false;
        cursor.moveToPosition(position);
        long expire = cursor.getLong(5);
        // 0 (or a null read as 0) means no expiry; otherwise the value is compared in seconds
        // against now.
        return expire > 0 && expire < System.currentTimeMillis() / 1000;
    }

    public boolean isOwn(int position) {
        return position < ownCount();
    }

    public int getOnlineStatus(int position) {
        return isOwn(position) ? 0 : suggestCards.get(position - ownCount()).onlineStatus;
    }

    @Override
    public void setCallback(AdapterView.OnItemClickListener cb) {
        clickListener = cb;
    }

    @Override
    public int getItemCount() {
        // Suggestions count only while a search text is set.
        return ownCount() + (suggest == null || suggest.isEmpty() ? 0 : suggestCards.size());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_cardlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        View v = holder.itemView;
        v.setOnClickListener(view -> {
            if (clickListener != null) clickListener.onItemClick(null, view, holder.getAdapterPosition(), 0);
        });
        ((TextView) v.findViewById(R.id.label)).setText(getCardName(position));
        ImageView icon = v.findViewById(R.id.icon);
        String url;
        if (isOwn(position)) {
            cursor.moveToPosition(position);
            // The URL has the form base + thumb_id + "/" + density cut to an int (2.75 becomes 2)
            // + "/" + img_update, plus "?level=" when a level is set. A null thumb_id gets the
            // placeholder.
            url = cursor.getString(2) == null ? null : Host.url_no + cursor.getString(2) + "/" + (int) context.getResources().getDisplayMetrics().density + "/" + cursor.getString(3)
                    + (cursor.getString(4) == null || cursor.getString(4).isEmpty() ? "" : "?level=" + cursor.getString(4));
        } else {
            String image = suggestCards.get(position - ownCount()).iconurl;
            url = image == null ? null : Host.url_nos + image + "/1/";
            int last = suggestCards.size();
            // More suggestions are requested only when the last row binds and the list size is a
            // multiple of 10. For example, 20 cards ask from position 20, while 23 cards stop
            // paging. A rebind can ask again, and updateSuggestCard's position check drops the
            // duplicate reply.
            if (position == getItemCount() - 1 && last % 10 == 0 && suggestCallback != null)
                suggestCallback.onLastSuggest(suggest, last);
        }
        // Clearing before showing the placeholder stops a pending load for a recycled row from
        // replacing it.
        if (url != null) Glide.with(context).load(url).into(icon);
        else {
            Glide.with(context).clear(icon);
            icon.setImageResource(R.drawable.ic_cover_waiting);
        }
    }
}
