/*
 * Reacts to results posted for three screens, selected by type. Types 0 and 1 read a Bundle from a
 * checkout or checkout-review credit transaction. On success they show a confirmation dialog whose
 * button, through DialogClickListener, finishes the activity; on failure they show the returned
 * msg. Any other type takes a ResultResponse for the order history screen and shows its message, a
 * retry view and a RETRY snackbar. Null values are skipped, and after handling a value each branch
 * calls its store's or handler's reset method.
 */
package com.synera.cards.client.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.utils.UTIL;

public final class ResultObserver implements Observer {
    public final int type ;
    /**
     * onChanged casts this to CheckoutFragment, CheckoutReviewFragment or
     * OrderHistoryActivityFragment according to type. DialogClickListener also reads it back
     * through this observer.
     */
    public final BaseScreenFragment screenFragment ;
    public ResultObserver(BaseScreenFragment screenFragment_, int type_){
        type = type_ ;
        screenFragment = screenFragment_ ;

    }
    @Override
    public final void onChanged(Object o) {
        switch (type){
            case 0 : {
                CheckoutFragment fragment4  = (CheckoutFragment) screenFragment;
                Bundle result = (Bundle) o;
                if (result != null) {
                    boolean func_status = result.getBoolean("status");
                    String msg = result.getString("msg");
                    result.getString("transaction_id");
                    result.getInt("code");
                    if(func_status){
                        // The listener receives this observer rather than the fragment and reads
                        // screenFragment from it to finish the right activity.
                        UTIL.createAlertDialog("Used credits successfully.", fragment4.activity, new DialogClickListener(this, 0));
                    } else {
                        UTIL.createAlertDialog(msg, fragment4.activity );
                    }
                    fragment4.resultStore.resetResult();
                }
                break;
            }
            case 1 : {
                CheckoutReviewFragment fragment4  = (CheckoutReviewFragment) screenFragment;
                Bundle result = (Bundle) o;
                if (result != null) {
                    boolean func_status = result.getBoolean("status");
                    String msg = result.getString("msg");
                    result.getString("transaction_id");
                    result.getInt("code");
                    if(func_status){
                        UTIL.createAlertDialog("Used credits successfully.", fragment4.activity, new DialogClickListener(this, 1));
                    } else {
                        UTIL.createAlertDialog(msg, fragment4.activity );
                    }
                    fragment4.resultStore.resetResult();
                }
                break;
            }
            default: {
                OrderHistoryActivityFragment fragment = (OrderHistoryActivityFragment) screenFragment;
                ResultResponse response = (ResultResponse) o;
                // A code of -2 is skipped the same way as null, so no message, retry view or
                // snackbar appears for it.
                if (response != null && response.code != -2 ) {
                    fragment.messageView.setVisibility( View.VISIBLE);
                    fragment.retryView.setVisibility(View.VISIBLE);
                    fragment.messageView.setText(response.msg);
                    // ActionClickListener receives this observer with action 4 to handle the RETRY
                    // button.
                    UTIL.createSnackAlert(fragment.rootView, response.msg, "RETRY", fragment.getContext(), new ActionClickListener(this, 4));
                    fragment.errorHandler.resetError();
                }
                break;
            }
        }

    }
}
