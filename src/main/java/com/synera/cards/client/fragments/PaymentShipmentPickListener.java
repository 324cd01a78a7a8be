/*
 * Dialog item handler for choosing a payment method (pickType 0) or a shipment method (any other
 * type) on the checkout review screen. It rebuilds the list of active methods, maps the tapped
 * position onto it and stores the chosen id in the view model. It then refreshes the review
 * adapter and dismisses the dialog.
 */
package com.synera.cards.client.fragments;

import android.content.DialogInterface;

import com.synera.cards.client.models.PaymentMethod;
import com.synera.cards.client.models.ShipmentMethod;

import java.util.ArrayList;
import java.util.List;

public final class PaymentShipmentPickListener implements DialogInterface.OnClickListener {
    public final int pickType;
    public final CheckoutReviewFragment checkoutFragment;

    public PaymentShipmentPickListener(CheckoutReviewFragment checkoutFragment, int pickType) {
        this.pickType = pickType;
        this.checkoutFragment = checkoutFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (pickType) {
            case 0: {
                if (checkoutFragment.orderViewmodel != null) {
                    List<PaymentMethod> listPaymentmethod= checkoutFragment.orderViewmodel.getListPaymentmethod();
                    List<PaymentMethod> newListPaymentmethod = new ArrayList<>();
                    // which is treated as an index into active methods only. With A inactive and B
                    // and C active, which = 1 selects C.
                    for (int i = 0; i < listPaymentmethod.size(); i++) {
                        if (listPaymentmethod.get(i).isActive)
                            newListPaymentmethod.add(listPaymentmethod.get(i));
                    }
                    checkoutFragment.orderViewmodel.setCurrentPaymentmethod(newListPaymentmethod.get(which).id);  // dialog item selected
                    checkoutFragment.reviewAdapter.updatePaymentMethod();
                }
                // Dismiss runs even when the view model is null, so the dialog closes after a tap
                // either way.
                dialog.dismiss();
            }
            break;
            default: {
                if (checkoutFragment.orderViewmodel != null) {
                    List<ShipmentMethod> listShipmentmethod= checkoutFragment.orderViewmodel.getListShipmentmethod();
                    List<ShipmentMethod> newListShipmentmethod = new ArrayList<>();
                    for (int i = 0; i < listShipmentmethod.size(); i++) {
                        if (listShipmentmethod.get(i).isActive)
                            newListShipmentmethod.add(listShipmentmethod.get(i));
                    }
                    checkoutFragment.orderViewmodel.setCurrentShipmentmethod(newListShipmentmethod.get(which).id);  // dialog item selected
                    checkoutFragment.reviewAdapter.updateShipmentMethod();
                }
                dialog.dismiss();
            }
            break;
        }
    }
}
