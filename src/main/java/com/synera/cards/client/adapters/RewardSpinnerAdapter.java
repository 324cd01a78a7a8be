package com.synera.cards.client.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.synera.cards.client.R;

/**
 * Filter choices of RewardActivity: position 0 all rewards, 1 only those the balance can pay for.
 */
public class RewardSpinnerAdapter extends ArrayAdapter<String> {
    public RewardSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item,
                new String[]{context.getString(R.string.reward_filter_all), context.getString(R.string.reward_filter_available)});
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
