/*
 * RecyclerView whose flings run at twice the requested velocity on both axes.
 */
package com.synera.cards.client.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothRecyclerView extends RecyclerView {


    public SmoothRecyclerView(Context context) {
        super(context);
    }

    public SmoothRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {

        // A fling of 1500 px/s becomes 3000 px/s before RecyclerView applies its own velocity
        // limits.
        return super.fling(2*velocityX,2*velocityY);
    }
}
