/*
 * Adds the same gap below every row of a RecyclerView, the last row included.
 */
package com.synera.cards.client.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.R;
import com.synera.cards.client.fragments.CheckoutReviewFragment;

/**
 * Spaces the checkout rows: every row gets the spacing below it.
 */
public class CheckoutNoteDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public CheckoutNoteDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * getDimensionPixelSize rounds the dimension to whole pixels.
     */
    public CheckoutNoteDecoration(CheckoutReviewFragment fragment) {
        this(fragment.getResources().getDimensionPixelSize(R.dimen.shop_note_spacing));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set; RecyclerView clears outRect before each call, so the other sides
        // stay 0.
        outRect.bottom = spacing;
    }
}
