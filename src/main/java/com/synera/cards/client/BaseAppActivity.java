/*
 * Base activity that restricts broadcast receiver registration and pads the content view for the
 * system bars. Subclasses get both just by calling registerReceiver and setContentView(int) as
 * usual.
 */
package com.synera.cards.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class BaseAppActivity extends AppCompatActivity {

    public final static int DEFAULT_STATE = 0;

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 (API 33) the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Apply window insets to the content view to avoid overlapping with navigation bar icons
        View rootView = findViewById(android.R.id.content);
        // The listener sets padding equal to the status and navigation bar insets each time insets
        // are dispatched.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            rootView.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // The insets are returned unconsumed so child views can still apply them.
            return insets;
        });

    }

}
