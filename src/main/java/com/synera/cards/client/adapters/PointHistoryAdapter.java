/*
 * Binds a list of string maps, one per point history entry, to RecyclerView rows.
 * onCreateViewHolder inflates a row and Holder looks up its three text views once.
 * onBindViewHolder reads the map at the position and fills the row: a formatted date from
 * "created", the remark, and the point value, whose sign and colour depend only on whether "type"
 * equals "G".
 */
package com.synera.cards.client.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.R;
import com.synera.cards.client.utils.UTIL;

import java.util.HashMap;
import java.util.List;

/**
 * Point history rows of mPointsFragment: date, remark and the signed point change, green for
 * received ("G") and red for used points.
 */
public class PointHistoryAdapter extends RecyclerView.Adapter<PointHistoryAdapter.Holder> {
    public final Activity activity;
    /**
     * Kept as given, not copied, so the caller's later changes show after a notify; each element
     * must be a HashMap<String, String>.
     */
    public final List<HashMap<String, String>> items;

    /**
     * Takes a raw List, so a wrong element type only fails with a ClassCastException when a row
     * binds.
     */
    public PointHistoryAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_point_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HashMap<String, String> item = items.get(position);
        boolean received = "G".equals(item.get("type"));
        String created = item.get("created");
        // "created" is parsed as an int, so a non-numeric or out-of-range value throws
        // NumberFormatException; a missing key shows an empty date.
        holder.date.setText(created == null ? "" : UTIL.dateformate(Integer.parseInt(created),
                activity.getResources().getConfiguration().locale));
        holder.remark.setText(item.get("remark"));
        String point = String.valueOf(item.get("point"));
        // Used points may come signed; the sign shown follows the type.
        holder.point.setText((received ? "+" : "-") + (point.startsWith("-") ? point.substring(1) : point));
        holder.point.setTextColor(ResourcesCompat.getColor(activity.getResources(),
                received ? R.color.color_filter_add : R.color.color_filter_use, null));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView date, remark, point;

        public Holder(View v) {
            super(v);
            date = v.findViewById(R.id.point_history_date);
            remark = v.findViewById(R.id.point_history_remark);
            point = v.findViewById(R.id.point_history_point);
        }
    }
}
