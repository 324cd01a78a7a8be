/*
 * Routes a click to one of several screen actions, chosen by an integer mode fixed when the
 * listener is built. Each mode casts the stored target to a different class, so whoever creates
 * the listener must pair the mode with the matching target type, or the click throws
 * ClassCastException.
 */
package com.synera.cards.client.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.synera.cards.client.MycardsActivity;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * The owner of the action. Its runtime type must match what the mode expects; for example,
     * mode 1 needs a CheckoutResultObserver and mode 5 needs a StoreFragment.
     */
    public final Object target;
    public final int mode;

    public ActionClickListener(Object o, int mode) {
        this.mode = mode;
        this.target = o;
    }

    @Override
    public final void onClick(View v) {

        switch (mode) {
            case 0:
                ((MycardsActivity) ((CardlistFragment) target).getActivity()).showProfile();
                break;
            case 1:
                ((CheckoutResultObserver) this.target).fragment.viewModel.updateCart();
                break;
            case 2:
                HistoryOrderDetail frg = ((OrderDetailResultObserver) this.target).detail;
                frg.viewModel.reloadOrder(frg.getContext(), "true");
                break;
            case 3:
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The address to open is read from the clicked view's tag, so that view must carry
                // a String tag before it is clicked.
                i.setData(Uri.parse((String) v.getTag()));
                ((OrderDetailUpdateObserver) this.target).detail.startActivity(i);
                break;
            case 4:
                OrderHistoryActivityFragment pfrg = (OrderHistoryActivityFragment) ((ResultObserver) this.target).screenFragment;
                pfrg.viewModel.reloadOrderHistory(pfrg.getContext());
                break;
            case 5:
                StoreFragment fragment = (StoreFragment) this.target;
                fragment.resetLoad();
                fragment.isLoading = false;
                fragment.loadNext(fragment.nextOffset, null);
                break;
            case 6: {
                mCommentFragment c = (mCommentFragment) this.target;
                c.startDialog();
                break;
            }
            case 7: {
                mHelpdeskFragment c = (mHelpdeskFragment) this.target;
                c.startDialog();
                break;
            }
            // Any mode outside 0 to 7, such as 8 or -1, lands here and expects an
            // OrderResultObserver target.
            default:
                ((OrderResultObserver) this.target).orderFragment.onRefresh();

        }

    }
}
