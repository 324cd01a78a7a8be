/*
 * Reacts to spinner selections by mode. Mode 0 passes the chosen category name and real category
 * id to the photo card editor. Any other mode toggles a filter on the reward list and then shows
 * either the empty view or the list.
 */
package com.synera.cards.client;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final BaseAppActivity activity;
    public SpinnerSelectionListener(BaseAppActivity baseAppActivity, int mode) {
        this.mode = mode;
        this.activity = baseAppActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (mode) {
            case 0: {
                PhotoCardEdit photoCardEdit = (PhotoCardEdit) activity;
                // The same position indexes both the label and the id, so the adapter must keep
                // the two aligned.
                photoCardEdit.updateCardInformationCat((String) photoCardEdit.categoriesAdapter.getItem(position), photoCardEdit.categoriesAdapter.getCatIDReal(position));
                break;
            }
            default:
                // Position 0 turns the filter off and any other position turns it on; for example,
                // position 2 calls setFilter(true).
                if (position == 0) {
                    // Nothing happens if the rewards adapter has not been set yet.
                    if (((RewardActivity) this.activity).rewardsAdapter != null) {
                        ((RewardActivity) this.activity).rewardsAdapter.setFilter(false);
                        // The count is read after the filter change, so the empty view reflects
                        // the filtered items.
                        if (((RewardActivity) this.activity).rewardsAdapter.getCount() == 0) {
                            ((RewardActivity) this.activity).showEmpty();
                        } else {
                            ((RewardActivity) this.activity).showList();
                        }
                    }
                } else if (((RewardActivity) this.activity).rewardsAdapter != null) {
                    ((RewardActivity) this.activity).rewardsAdapter.setFilter(true);
                    if (((RewardActivity) this.activity).rewardsAdapter.getCount() == 0) {
                        ((RewardActivity) this.activity).showEmpty();
                    } else {
                        ((RewardActivity) this.activity).showList();
                    }
                }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        switch (this.mode) {
            case 0:
                break;
        }
    }
}
