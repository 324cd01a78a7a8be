/*
 * Binds each UsageHistory entry from CouponActivity to a row that shows its code and its formatted
 * use time. The list is held by reference, so entries the activity adds appear once it notifies
 * the adapter.
 */
package com.synera.cards.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.CouponActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.utils.UTIL;

import java.util.ArrayList;

/**
 * Usage history of one coupon on CouponActivity: the code used and when it was used.
 */
public class CouponUsageAdapter extends RecyclerView.Adapter<CouponUsageAdapter.Holder> {
    public final Context context;
    public final ArrayList<CouponActivity.UsageHistory> items;

    public CouponUsageAdapter(Context context, ArrayList<CouponActivity.UsageHistory> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_coupon_usage, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CouponActivity.UsageHistory item = items.get(position);
        holder.code.setText(item.code);
        // The time is formatted with the locale of the current resource configuration, so the date
        // follows the device language. Configuration.locale is the older single-locale field.
        holder.date.setText(UTIL.dateformate(item.time, context.getResources().getConfiguration().locale));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder finds its two text views once when it is created, so binding only has to set
     * their text.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView code, date;

        public Holder(View v) {
            super(v);
            code = v.findViewById(R.id.usage_code);
            date = v.findViewById(R.id.usage_date);
        }
    }
}
