/*
 * Reacts to a category being picked in the my-cards spinner. The position is recorded in both
 * selectedCategoryIndex and currentCategoryPosition, that row is marked selected in the category
 * adapter and redrawn, and the card list fragment is then filtered by the category ID the adapter
 * maps to that position.
 */
package com.synera.cards.client;

import android.view.View;
import android.widget.AdapterView;

import com.synera.cards.client.fragments.CardlistFragment;

public final class MycardsCategorySelectedListener implements AdapterView.OnItemSelectedListener {
    public final MycardsActivity activity;

    public MycardsCategorySelectedListener(MycardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MycardsActivity activity=this.activity;
        activity.selectedCategoryIndex = position;
        String cat = activity.categoryAdapter.getCatID(position);
        activity.categoryAdapter.setSelected(position);
        activity.categoryAdapter.notifyDataSetChanged();
        activity.currentCategoryPosition = position;
        CardlistFragment fragmentById = (CardlistFragment) activity.fm.findFragmentById(R.id.headlines_fragment);
        // The cast and the call assume headlines_fragment holds a CardlistFragment at this point.
        fragmentById.updateCatId(cat);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
