/*
 * Opens UpdateActivity from the my-cards screen when the update control is clicked. It builds the
 * intent from the activity's context and uses the same right-to-left slide animation as the store
 * launch.
 */
package com.synera.cards.client;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class MycardsUpdateClickListener implements View.OnClickListener {
    public final MycardsActivity activity;

    public MycardsUpdateClickListener(MycardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MycardsActivity activity=this.activity;
        Context context = activity.context;
        Intent gotoUpdate = new Intent(context, UpdateActivity.class);
        activity.startActivity(gotoUpdate);
        activity.overridePendingTransition(R.anim.right_to_left_re, R.anim.right_to_left);
    }
}
