/*
 * Draws one dot per adapter page of the attached ViewPager and fills the current one. It listens
 * to the pager for page selections and saves the current page across state restores.
 */
package com.synera.cards.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots under a ViewPager, one per page, with the current page filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    public int currentPage;
    /**
     * Dot radius of 3 dp; for example, at density 2 it is 6 px.
     */
    public final float radius;
    public final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        // Unselected dots are half-transparent white; the selected dot is opaque white.
        pageFill.setColor(0x88FFFFFF);
        fill.setColor(Color.WHITE);
    }

    /**
     * Detaches from any previous pager first, so only one pager moves the dots.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no pager or adapter, count is 0, and the view measures to its padding only.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // Each dot takes a slot of 4 radii, a diameter plus a 2-radius gap; 5 pages at radius 6
        // need 120 px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 4 * radius);
        // One dot diameter plus 1 px, plus vertical padding.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        float step = 4 * radius;
        // Centres the row across the full width, ignoring horizontal padding; width 200 with 5
        // dots of step 24 gives a first centre at 40 + 12 = 52, then 76, 100, 124, 148.
        float left = (getWidth() - count * step) / 2f + step / 2f;
        // Centres the dots vertically between the top and bottom padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++)
            canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? fill : pageFill);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a completed page selection moves the filled dot; scroll progress is ignored.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentPage = currentPage;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState above; any other Parcelable fails the
        // cast.
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        currentPage = saved.currentPage;
        requestLayout();
    }

    public static class SavedState extends BaseSavedState {
        public int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // currentPage is written after the super state, so it must be read back in that same
            // order.
            dest.writeInt(currentPage);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new CirclePageIndicatorSavedStateCreator();
    }
}
