/*
 * Binds R.layout.activity_line_pay to typed fields. inflate creates the layout and passes its root
 * to bind, which casts the root to FrameLayout and finds the progress view by id.
 */
package com.synera.cards.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synera.cards.client.R;

/**
 * View binding for R.layout.activity_line_pay: the root and the progress view shown while LINE Pay
 * runs.
 */
public final class ActivityLinePayBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final ProgressBar progress;

    public ActivityLinePayBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.progress = progress;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLinePayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLinePayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, then added by hand, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_line_pay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLinePayBinding bind(@NonNull View rootView) {
        // Both casts need the layout's root to be a FrameLayout and R.id.progress to be a
        // ProgressBar, or a ClassCastException is thrown.
        return new ActivityLinePayBinding((FrameLayout) rootView, (ProgressBar) rootView.findViewById(R.id.progress));
    }
}
