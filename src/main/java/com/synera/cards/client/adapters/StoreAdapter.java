/*
 * Shows store cards in a RecyclerView from two lists of string maps: near rows come first, then
 * rows, and with storeFlag one extra trailing row of view type 1 that uses the show-all layout.
 * The adapter writes paging state into the StoreFragment (nextOffset, showAllEnabled), and lists
 * without storeFlag ask onLoadNextListener for another page when their last row binds. A tap on
 * any row goes, with its adapter position, to the listener set through setCallback. Each buy
 * button carries an OnlineCard built by getItem and starts a StorePaymentClickListener.
 * setSubscribed edits the maps in place so rows redraw with their new price label and buy button.
 */
package com.synera.cards.client.adapters;

import android.app.Activity;
import android.content.Context;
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
import com.synera.cards.client.fragments.StoreFragment;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.PaymentProcess;
import com.synera.cards.client.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The store's card rows (StoreLoader maps): nearby cards first, then the list. The featured list
 * (storeFlag) ends with a "show all" row; other lists ask for the next page when their last row
 * is shown. A card not subscribed yet has a buy button that starts its payment.
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.Holder> implements MyRecyclerView.MyItemClickListener {

    /**
     * offset is the number of rows already loaded; keyword is the fragment's current keyword.
     */
    public interface onLoadNextListener {
        void loadNext(int offset, String keyword);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View v) {
            super(v);
        }
    }

    public final Activity activity;
    /**
     * The paged list; addRows appends to it and nextOffset follows its size.
     */
    public final ArrayList<HashMap<String, String>> rows = new ArrayList<>();
    /**
     * Nearby cards, replaced as a whole by addNear and always shown above rows.
     */
    public final ArrayList<HashMap<String, String>> near = new ArrayList<>();
    public final onLoadNextListener nextListener;
    public final StoreFragment fragment;
    public final boolean storeFlag;
    public AdapterView.OnItemClickListener clickListener;
    public final Context mcontext;
    public PaymentProcess paymentProcess;
    /**
     * The fragment itself is the payment callback.
     */
    public final PaymentProcess.OnPaymentReceiveListener paymentCallback;

    /**
     * data may be null; its maps are added by reference, so setSubscribed also changes the
     * caller's maps.
     */
    public StoreAdapter(Activity activity, ArrayList<HashMap<String, String>> data, onLoadNextListener nextListener, StoreFragment fragment, boolean storeFlag) {
        this.activity = activity;
        this.mcontext = activity;
        this.paymentCallback = fragment;
        if (data != null) rows.addAll(data);
        this.nextListener = nextListener;
        this.fragment = fragment;
        this.storeFlag = storeFlag;
        // Tells the fragment whether this list has the show-all row, and starts nextOffset at the
        // number of rows given.
        fragment.showAllEnabled = storeFlag;
        fragment.nextOffset = rows.size();
    }

    /**
     * Replaces the nearby rows instead of appending; data must not be null.
     */
    public void addNear(ArrayList<HashMap<String, String>> data) {
        near.clear();
        near.addAll(data);
        notifyDataSetChanged();
    }

    /** Appends a further page. */
    public void addRows(ArrayList<HashMap<String, String>> data) {
        rows.addAll(data);
        // Keeps nextOffset equal to the number of paged rows, which is also the offset passed to
        // loadNext.
        fragment.nextOffset = rows.size();
        notifyDataSetChanged();
    }

    public final HashMap<String, String> row(int position) {
        // Example: with 2 near rows, positions 0 and 1 are near rows and position 2 is rows[0];
        // the show-all position throws, so only type 0 positions may be passed.
        return position < near.size() ? near.get(position) : rows.get(position - near.size());
    }

    public Object getItem(int position) {
        HashMap<String, String> r = row(position);
        OnlineCard card = new OnlineCard();
        card.id = r.get("id");
        card.name = r.get("name");
        card.description = r.get("description");
        // A missing price counts as 0, but a non-numeric one throws NumberFormatException;
        // statusonline is handled the same way.
        card.price = r.get("price") == null ? 0 : Integer.parseInt(r.get("price"));
        card.isSubscribed = "Y".equals(r.get("subscribed"));
        card.onlineStatus = r.get("statusonline") == null ? 0 : Integer.parseInt(r.get("statusonline"));
        card.selfSubscribe = "1".equals(r.get("self_subscribe"));
        card.iconurl = r.get("image");
        return card;
    }

    /** Marks the card's rows subscribed ("Y") or not ("N"). */
    public void setSubscribed(String cardId, String subscribed) {
        // Every row with the id in both lists is updated; cardId must not be null.
        for (HashMap<String, String> r : rows) if (cardId.equals(r.get("id"))) r.put("subscribed", subscribed);
        for (HashMap<String, String> r : near) if (cardId.equals(r.get("id"))) r.put("subscribed", subscribed);
        notifyDataSetChanged();
    }

    @Override
    public void setCallback(AdapterView.OnItemClickListener cb) {
        clickListener = cb;
    }

    @Override
    public int getItemCount() {
        // Example: 2 near rows, 10 rows and storeFlag give 13 items, the last one being show-all.
        return near.size() + rows.size() + (storeFlag ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the trailing show-all position, which exists only with storeFlag, gets type 1.
        return position < near.size() + rows.size() ? 0 : 1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(viewType == 0 ? R.layout.item_store : R.layout.item_store_showall, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        View v = holder.itemView;
        // Set on every bind and read through getAdapterPosition at tap time, so the reported
        // position stays current; with no listener the tap is ignored.
        v.setOnClickListener(view -> {
            if (clickListener != null) clickListener.onItemClick(null, view, holder.getAdapterPosition(), 0);
        });
        // The show-all row only needs its click listener.
        if (getItemViewType(position) == 1) return;
        HashMap<String, String> r = row(position);
        ((TextView) v.findViewById(R.id.store_item_name)).setText(r.get("name"));
        String price = r.get("price");
        ((TextView) v.findViewById(R.id.store_item_price)).setText("Y".equals(r.get("subscribed")) ? activity.getString(R.string.store_subscribed)
                : price == null || "0".equals(price) ? activity.getString(R.string.store_free) : price);
        View buy = v.findViewById(R.id.store_item_buy);
        buy.setVisibility("Y".equals(r.get("subscribed")) ? View.GONE : View.VISIBLE);
        // The tag is a new OnlineCard snapshot taken at bind time, read later by the payment click
        // listener.
        buy.setTag(getItem(position));
        buy.setOnClickListener(new StorePaymentClickListener(this));
        ImageView image = v.findViewById(R.id.store_item_image);
        if (r.get("image") != null)
            Glide.with(activity).load(Host.url_nos + r.get("image") + "/1/" + r.get("img_updated")).into(image);
        // Example: without storeFlag and with 20 rows, binding the last row calls loadNext(20,
        // keyword); with 15 rows nothing happens, because a page shorter than 10 ends paging, and
        // an empty list never pages.
        if (!storeFlag && position == getItemCount() - 1 && rows.size() % 10 == 0 && rows.size() > 0)
            nextListener.loadNext(rows.size(), fragment.keyword);
    }
}
