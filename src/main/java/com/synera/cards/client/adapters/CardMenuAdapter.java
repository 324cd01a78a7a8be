/*
 * Keeps its own sorted copy of the menu entries and binds each one to a CardMenuViewHolder. Every
 * bind gives the holder its entry and the shared click callback, so a tap can report the entry it
 * shows.
 */
package com.synera.cards.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The card home's menu: one icon and label per service of the card, in index order.
 */
public class CardMenuAdapter extends RecyclerView.Adapter<CardMenuViewHolder> {

    public interface CardMenuClick {
        void onMenuClick(MenuHolder holder);
    }

    /** One menu entry: a card tab (type) or a link (uri). */
    public static class MenuHolder {
        public int index;
        public int type;
        public String name;
        public int icon;
        public String uri;

        public MenuHolder(int index, int type, String name, int icon, String uri) {
            this.index = index;
            this.type = type;
            this.name = name;
            this.icon = icon;
            this.uri = uri;
        }
    }

    public final Context context;
    public final List<MenuHolder> items = new ArrayList<>();
    public final CardMenuClick menuClick;

    public CardMenuAdapter(Context context, CardMenuClick menuClick) {
        this.context = context;
        this.menuClick = menuClick;
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<MenuHolder> list) {
        // Cleared and refilled so each call replaces the menu. Sorting this copy leaves the
        // caller's list in its original order.
        items.clear();
        items.addAll(list);
        Collections.sort(items, new MenuHolderComparator());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CardMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_menu, parent, false);
        return new CardMenuViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardMenuViewHolder holder, int position) {
        MenuHolder item = items.get(position);
        // Reassigned on every bind because holders are recycled across entries.
        holder.selectedHolder = item;
        holder.menuClick = menuClick;
        holder.label.setText(item.name);
        holder.icon.setImageResource(item.icon);
        // Hidden on each bind so a recycled holder does not carry over another entry's badge.
        holder.badge.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
