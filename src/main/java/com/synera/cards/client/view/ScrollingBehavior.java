/*
 * CoordinatorLayout behavior that slides a LinearLayout by the same fraction of its own height
 * that an AppBarLayout has moved of the bar's height.
 */
package com.synera.cards.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class ScrollingBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    public ScrollingBehavior(Context context, AttributeSet attrs) {
          super(context, attrs);
        }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {

        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        // With the bar at y -50 and 200 tall, the ratio is 0.25, so a 160-tall child is translated
        // 40 down.
        if (dependency instanceof AppBarLayout) {
            child.getY();
            // Move the child in proportion to how far the app bar has scrolled
            ViewCompat.setTranslationY(child,(-1 * dependency.getY()/dependency.getMeasuredHeightAndState()) * child.getMeasuredHeightAndState());
        }
        // Returning true tells CoordinatorLayout the child's position changed.
        return true;
    }

}
