/*
 * Turns provider rows into recycled views. getItemViewType maps a row's type through types and
 * layoutGroups to a layout resource id, and onCreateViewHolder inflates that id directly.
 * onBindViewHolder then fills whichever of the detail, date, image and icon views the layout
 * contains. Column reads go through getColumn, which tries alternative column names so feed and
 * message tables share the same code. The adapter owns its cursor: replacing it closes the old
 * one. The setters only affect binds that happen after them.
 */
package com.synera.cards.client.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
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
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.MyRecyclerView;

/**
 * Lists a card's "app" rows (feeds, coupons, comments, helpdesk messages) from a provider cursor
 * whose first column is the row id. Each row type gets its own item layout; the type callback
 * finishes drawing a row, and reaching the end of the list asks the callback for the next page
 * until the adapter is marked done.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.RowHolder> implements MyRecyclerView.MyItemClickListener, MyRecyclerView.MyItemLongClickListener {

    public interface TypeDrawCallback {
        View drawCallback(int position, String type, View view);

        void lastPosition();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public RowHolder(View itemView) {
            super(itemView);
        }
    }

    public final Context context;
    public Cursor cursor;
    public final int itemLayout;
    public TypeDrawCallback typeCallback;
    public String[] types;
    /**
     * Indexed in parallel with types: entry i is the icon flag for types[i].
     */
    public Boolean[] isIconLoad;
    /**
     * Indexed in parallel with types: entry i is the layout resource id for types[i].
     */
    public Integer[] layoutGroups;
    public String iconUrl;
    public int iconDefault;
    /**
     * A format taking three %s values in this order: the full image URL, the token, and the UUID.
     */
    public String urlFormat;
    /**
     * Once true, binding the oldest row no longer asks for another page.
     */
    public boolean done = false;
    public boolean stackFromBottom = false;
    public AdapterView.OnItemClickListener clickListener;
    public AdapterView.OnItemLongClickListener longClickListener;

    public AppsAdapter(Context context, Cursor cursor, int itemLayout) {
        this.context = context;
        this.cursor = cursor;
        this.itemLayout = itemLayout;
    }

    public void setIcon(String url, int defaultIcon) {
        iconUrl = url;
        iconDefault = defaultIcon;
    }

    public void setTypeCallback(TypeDrawCallback callback) {
        typeCallback = callback;
    }

    public void setCursor(Cursor c) {
        setCursorNorefresh(c);
        notifyDataSetChanged();
    }

    public void setCursorNorefresh(Cursor c) {
        // Passing the current cursor again keeps it open; any other previous cursor is closed and
        // must not be used afterwards.
        if (cursor != null && cursor != c) cursor.close();
        cursor = c;
    }

    public void setTypes(String[] t) {
        types = t;
    }

    public void setIsIconLoad(Boolean[] load) {
        isIconLoad = load;
    }

    public void setLayoutGroups(Integer[] layouts) {
        layoutGroups = layouts;
    }

    public void setDone(boolean d) {
        done = d;
    }

    public void setStackFromBottom(boolean bottom) {
        stackFromBottom = bottom;
    }

    public void setUrlFormat(String format) {
        urlFormat = format;
    }

    @Override
    public void setCallback(AdapterView.OnItemClickListener cb) {
        clickListener = cb;
    }

    @Override
    public void setLongCallback(AdapterView.OnItemLongClickListener cb) {
        longClickListener = cb;
    }

    /**
     * Moves the shared cursor to the row and returns the value of the first named column that
     * exists. It returns null when the row or every column is missing. Because the cursor moves,
     * callers read the position again on each call.
     */
    public final String getColumn(int position, String... names) {
        if (cursor == null || !cursor.moveToPosition(position)) return null;
        for (String name : names) {
            int index = cursor.getColumnIndex(name);
            if (index >= 0) return cursor.getString(index);
        }
        return null;
    }

    /** Row type: the "type" column of feeds or the "usertype" of helpdesk messages. */
    public String getType(int position) {
        return getColumn(position, "type", "usertype");
    }

    /** Row id, from the cursor's first column. */
    public Object getItem(int position) {
        if (cursor == null || !cursor.moveToPosition(position)) return null;
        return cursor.getString(0);
    }

    /** Full URL of the row's image, or null when the row has none. */
    public String getImageURL(int position) {
        // An http or https value is used as is. A relative value such as "a/b.png" becomes
        // Host.url_no + "a/b.png", or is fed through urlFormat when one is set.
        String image = getColumn(position, "image_url", "image");
        if (image == null || image.isEmpty()) return null;
        if (image.startsWith("http")) return image;
        if (urlFormat != null)
            return String.format(urlFormat, Host.url_no + image, UTIL.getToken(context), UTIL.getUUID(context));
        return Host.url_no + image;
    }

    public final int typeIndex(String type) {
        if (types != null && type != null)
            for (int i = 0; i < types.length; i++)
                if (types[i].contentEquals(type)) return i;
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        int index = typeIndex(getType(position));
        // The view type is a layout resource id. For example, with types {"feed","coupon"} and
        // layoutGroups {A,B}, a "coupon" row gets B. An unknown type, or an index past
        // layoutGroups, falls back to itemLayout.
        return (index >= 0 && layoutGroups != null && index < layoutGroups.length) ? layoutGroups[index] : itemLayout;
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so no row tries to read it.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is already a layout id, as produced by getItemViewType.
        return new RowHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        View view = holder.itemView;
        String type = getType(position);
        // A missing type becomes "", which makes typeIndex return -1 and hands the callback a
        // non-null type.
        if (type == null) type = "";
        TextView detail = view.findViewById(R.id.item_feed_detail);
        String text = getColumn(position, "detail", "msg");
        if (detail != null && text != null) detail.setText(text);
        TextView date = view.findViewById(R.id.item_feed_date);
        String created = getColumn(position, "created", "timestamp");
        if (date != null && created != null) {
            try {
                // The column holds epoch seconds, so it is multiplied into milliseconds; a
                // non-numeric value is shown as it is.
                date.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(created) * 1000L));
            } catch (NumberFormatException e) {
                date.setText(created);
            }
        }
        ImageView image = view.findViewById(R.id.item_feed_image);
        String imageUrl = getImageURL(position);
        if (image != null) {
            // Visibility is set in both branches because a recycled view may still be hidden or
            // visible from another row.
            if (imageUrl != null) {
                image.setVisibility(View.VISIBLE);
                Glide.with(context).load(imageUrl).into(image);
            } else image.setVisibility(View.GONE);
        }
        ImageView icon = view.findViewById(R.id.item_feed_icon);
        int index = typeIndex(type);
        // Without an isIconLoad array every row loads the icon. Otherwise only types flagged true
        // do, and rows of unknown type get none.
        boolean loadIcon = isIconLoad == null || (index >= 0 && index < isIconLoad.length && isIconLoad[index]);
        if (icon != null && loadIcon) {
            if (iconUrl != null) Glide.with(context).load(iconUrl).placeholder(iconDefault).into(icon);
            else {
                // Clearing cancels any pending Glide load first, so it cannot overwrite the
                // default icon afterwards.
                Glide.with(context).clear(icon);
                icon.setImageResource(iconDefault);
            }
        }
        view.setOnClickListener(v -> {
            // The position is read at tap time, not at bind time, so rows shifted since binding
            // report where they are now.
            if (clickListener != null) clickListener.onItemClick(null, v, holder.getAdapterPosition(), getItemId(holder.getAdapterPosition()));
        });
        view.setOnLongClickListener(v -> longClickListener != null && longClickListener.onItemLongClick(null, v, holder.getAdapterPosition(), getItemId(holder.getAdapterPosition())));
        if (typeCallback != null) {
            typeCallback.drawCallback(position, type, view);
            // The oldest row asks for the next page: the last one, or the first when the list
            // stacks from the bottom.
            if (!done && position == (stackFromBottom ? 0 : getItemCount() - 1)) typeCallback.lastPosition();
        }
    }
}
