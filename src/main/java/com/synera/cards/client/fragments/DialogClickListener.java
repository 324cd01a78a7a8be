/*
 * Handles the button click of alert dialogs, with `type` choosing what the click acts on. Types 0
 * and 1 take a ResultObserver as target. They close that observer's checkout or checkout-review
 * activity with RESULT_OK and an empty Intent. Any other type treats the target as a HomeFragment,
 * opens its shareUri through a "View" chooser and then dismisses the dialog.
 */
package com.synera.cards.client.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Each branch of onClick casts target without a check, so the type value also fixes which
     * class target must be.
     */
    public final int type;
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (type){
            // ResultObserver passes 0 after a successful credit use on the checkout screen; the
            // empty Intent carries no extras back to the caller.
            case 0 : {
                Intent result = new Intent();
                CheckoutFragment fragment = ((CheckoutFragment)(((ResultObserver)this.target).screenFragment));
                fragment.activity.setResult(Activity.RESULT_OK, result);
                fragment.activity.finish();
                break;
            }
            case 1 : {
                Intent result = new Intent();
                CheckoutReviewFragment fragment = ((CheckoutReviewFragment)(((ResultObserver)this.target).screenFragment));
                fragment.activity.setResult(Activity.RESULT_OK, result);
                fragment.activity.finish();
                break;
            }
            default: {
                HomeFragment fragment = ((HomeFragment)this.target);
                Uri shareUri = fragment.shareUri;
                Intent shareIntent = new Intent(Intent.ACTION_VIEW, shareUri);
                fragment.startActivity(Intent.createChooser(shareIntent, "View"));
                dialogInterface.dismiss();
                break;
            }
        }
    }

}
