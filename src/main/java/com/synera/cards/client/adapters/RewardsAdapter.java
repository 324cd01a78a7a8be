/*
 * Shows a card's rewards through a BaseAdapter over two lists: all holds every reward given at
 * construction, and shown holds the rewards on screen, which getCount, getItem and getView read.
 * setFilter rebuilds shown from all against the fixed point balance and redraws the list. getView
 * reuses row views through a RewardViewHolder stored as the view's tag, rebinds it to the reward
 * at the position, and loads the reward image with Glide.
 */
package com.synera.cards.client.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.synera.cards.client.R;
import com.synera.cards.client.models.Rewards;
import com.synera.cards.client.utils.Host;

import java.util.ArrayList;

/**
 * Reward list of RewardActivity. With the filter on, only rewards the point balance can pay for
 * are shown. The redeem button shows only on cards with self redeem.
 */
public class RewardsAdapter extends BaseAdapter {

    /**
     * Receives a redeem request for a reward and a drawable; getView gives this listener to each
     * newly created row holder.
     */
    public interface RewardRedeem {
        void onRedeem(Rewards reward, Drawable drawable);
    }

    public final Context context;
    /**
     * The caller's list, not copied; setFilter always rebuilds from it.
     */
    public final ArrayList<Rewards> all;
    /**
     * Starts with every reward, so the list is unfiltered until setFilter(true).
     */
    public final ArrayList<Rewards> shown = new ArrayList<>();
    public final RewardRedeem redeem;
    public final boolean selfRedeem;
    public final boolean special;
    /**
     * Fixed point balance for the adapter's lifetime; a new balance needs a new adapter.
     */
    public final int point;

    public RewardsAdapter(Context context, ArrayList<Rewards> rewards, RewardRedeem redeem, boolean selfRedeem, boolean special, int point) {
        this.context = context;
        this.all = rewards;
        this.redeem = redeem;
        this.selfRedeem = selfRedeem;
        this.special = special;
        this.point = point;
        shown.addAll(rewards);
    }

    /**
     * Example: with point 100, a reward with use_point -80 costs 80 and stays, while one with -120
     * costs 120 and is hidden; false keeps all rewards.
     */
    public void setFilter(boolean affordableOnly) {
        shown.clear();
        for (Rewards r : all) {
            // use_point is the negative point change, so the cost is -use_point.
            if (!affordableOnly || -r.use_point <= point)
                shown.add(r);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in shown, so they change after each setFilter.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reward, parent, false);
            holder = new RewardViewHolder();
            holder.title = convertView.findViewById(R.id.reward_name);
            holder.subtitle = convertView.findViewById(R.id.reward_remark);
            holder.image = convertView.findViewById(R.id.img_reward);
            holder.points = convertView.findViewById(R.id.reward_point);
            holder.redeemButton = convertView.findViewById(R.id.reward_redeem);
            // The holder itself handles the button; because holder.reward is reset on every bind,
            // a tap on a reused row refers to its current reward.
            holder.redeemButton.setOnClickListener(holder);
            holder.redeemListener = redeem;
            convertView.setTag(holder);
        } else {
            holder = (RewardViewHolder) convertView.getTag();
        }
        Rewards reward = shown.get(position);
        holder.reward = reward;
        holder.title.setText(reward.name);
        holder.subtitle.setText(reward.remark);
        // Negating use_point shows the cost as positive, e.g. -50 shows "50 " plus the unit;
        // special selects the alternative unit string.
        holder.points.setText(-reward.use_point + " " + context.getString(special ? R.string.aurora_point_show : R.string.point_unit));
        holder.redeemButton.setVisibility(selfRedeem ? View.VISIBLE : View.GONE);
        // The image URL uses card_id with every "OL" removed plus reward_id, so card_id must not
        // be null.
        Glide.with(context).load(Host.url_no + "client/getappimg/" + reward.card_id.replace("OL", "")
                + "/pointproduct/" + reward.reward_id + "/").into(holder.image);
        return convertView;
    }
}
