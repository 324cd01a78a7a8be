/*
 * Extends ViewPager so that move events with two or more pointers are not handled. Every other
 * touch event, including single-finger moves, goes to the standard ViewPager handling.
 */
package com.synera.cards.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class mViewPager extends ViewPager {

  public mViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public mViewPager(Context context) {
    super(context);
  }

  public boolean onTouchEvent(MotionEvent ev) {
    if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
      if (ev.getPointerCount() == 1) {
        return super.onTouchEvent(ev);
      }else{
        // Returning false leaves this multi-pointer move unconsumed, so the pager does not page
        // for it.
        return false;
      }
    }
    return super.onTouchEvent(ev);
  }
}
