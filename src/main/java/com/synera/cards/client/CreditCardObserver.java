/*
 * LiveData observer that forwards each emitted value to a static CreditCardActivity handler chosen
 * by the construction-time type. It casts the raw value to what that handler expects: a
 * CartUpdateResponse for 0, a Bundle for 1 and 2, and a ResultResponse for anything else.
 */
package com.synera.cards.client;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.models.ResultResponse;

public final class CreditCardObserver implements Observer {
    public final int type;
    public final CreditCardActivity activity;

    public CreditCardObserver(CreditCardActivity activity, int type) {
        this.type=type;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object arg0) {
        switch(type) {
            case 0:
                CreditCardActivity.onCartUpdate(this.activity, (CartUpdateResponse) arg0);
                return;
            case 1:
                CreditCardActivity.onBundleUpdate(this.activity, (Bundle) arg0);
                return;
            case 2:
                CreditCardActivity.onBundleResult(this.activity, (Bundle) arg0);
                return;
            default:
                // A value of the wrong class for this observer's type fails its cast with
                // ClassCastException, so each instance must observe a source that emits the
                // matching class.
                CreditCardActivity.onResultResponse(this.activity, (ResultResponse) arg0);
        }
    }

}
