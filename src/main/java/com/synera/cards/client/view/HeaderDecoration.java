/*
 * Reserves room before the first mColumns adapter positions in getItemOffsets and measures the
 * header the first time that room is needed. onDraw then paints the header into that gap, just
 * before the child at adapter position 0, clipped so it never covers the rows. Each draw also
 * records the header's on-screen rectangle in bounds, and checkInView tests against that
 * rectangle. So a touch can only hit the header after a draw that found position 0 on screen.
 */
package com.synera.cards.client.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a header view in the space reserved above the first row(s) of a RecyclerView; the header
 * scrolls with the list. checkInView tells whether a touch hits it.
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {
    public final View mView;
    public final boolean mHorizontal;
    public final float mParallax;
    public final float mShadowSize;
    public final int mColumns;
    /**
     * Header area from the latest draw, in the parent's coordinates. It stays empty while position
     * 0 is scrolled out of view, so checkInView then returns false.
     */
    public final Rect bounds = new Rect();

    public HeaderDecoration(View view, boolean scrollsHorizontally, float parallax, float shadowSize, int columns) {
        mView = view;
        mHorizontal = scrollsHorizontally;
        mParallax = parallax;
        mShadowSize = shadowSize;
        mColumns = columns;
    }

    public boolean checkInView(int x, int y) {
        return bounds.contains(x, y);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Cleared first so that a rectangle from an earlier frame does not stay hittable once
        // position 0 is no longer a child.
        bounds.setEmpty();
        mView.layout(parent.getLeft(), 0, parent.getRight(), mView.getMeasuredHeight());
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            // Only the child bound to adapter position 0 places the header; the loop stops at the
            // first match.
            if (parent.getChildAdapterPosition(view) == 0) {
                c.save();
                if (mHorizontal) {
                    int left = view.getLeft() - mView.getMeasuredWidth();
                    c.clipRect(parent.getLeft(), parent.getTop(), view.getLeft(), parent.getBottom());
                    c.translate(left, 0);
                    bounds.set(left, 0, view.getLeft(), mView.getMeasuredHeight());
                } else {
                    // The header ends where the first row begins. With the row's top at 300 and a
                    // header 200 tall it starts at 100; with the row at 120 it starts at -80, and
                    // Math.max clamps bounds to 0 so touches stay inside the list.
                    int top = view.getTop() - mView.getMeasuredHeight();
                    c.clipRect(parent.getLeft(), parent.getTop(), parent.getRight(), view.getTop());
                    c.translate(0, top);
                    bounds.set(parent.getLeft(), Math.max(0, top), parent.getRight(), view.getTop());
                }
                mView.draw(c);
                c.restore();
                break;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every one of the first mColumns positions gets the offset, so in a grid all cells of the
        // first row move down together; with 3 columns, positions 0, 1 and 2 do.
        if (parent.getChildAdapterPosition(view) < mColumns) {
            // Measured only while the height is still zero, with AT_MOST specs from the parent so
            // the header never exceeds the list's size.
            if (mView.getMeasuredHeight() <= 0) {
                mView.measure(View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.AT_MOST));
            }
            if (mHorizontal) outRect.set(mView.getMeasuredWidth(), 0, 0, 0);
            else outRect.set(0, mView.getMeasuredHeight(), 0, 0);
        } else {
            outRect.setEmpty();
        }
    }
}
