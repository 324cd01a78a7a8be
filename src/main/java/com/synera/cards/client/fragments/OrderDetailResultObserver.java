/*
 * LiveData observer for the order detail screen, with the handling picked by mode. Mode 0 reads
 * the value as a ResultResponse and shows its message in a snackbar with a retry action. Any other
 * mode reads a CartUpdateResponse and, when status is true, opens checkout for the same card and
 * finishes the current activity.
 */
package com.synera.cards.client.fragments;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.synera.cards.client.CheckoutActivity;
import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.utils.UTIL;

public final class OrderDetailResultObserver implements Observer {
	public final HistoryOrderDetail detail;
	public final int mode;

	public OrderDetailResultObserver(HistoryOrderDetail fragment, int m) {
		mode = m;
		detail = fragment;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public final void onChanged(Object o) {
		switch (mode) {
			case 0: {
				ResultResponse response = (ResultResponse) o;

				if (response == null) return;
				// Code -2 is skipped just like a null response, so no snackbar appears for it.
				if (response.code == -2) return;

				UTIL.createSnackAlert(detail.snackbarAnchor, response.msg, "RETRY", detail.getContext(), new ActionClickListener(this, 2));
				// The error is reset in the view model only after the snackbar has been created.
				detail.viewModel.resetError();
				break;
			}
			default: {
				CartUpdateResponse response = (CartUpdateResponse) o;
				// Unlike mode 0, there is no null check here, so a null value throws.
				if (response.status) {
					// The reorder state is reset before navigating. The checkout intent then gets
					// the view model's card ID and an empty card name.
					detail.viewModel.resetReorder();
					String cardId = detail.viewModel.getCardID();
					Intent intent = new Intent(detail.getContext(), CheckoutActivity.class);
					intent.putExtra(CheckoutActivity.ARG_CARDID, cardId);
					intent.putExtra(CheckoutActivity.ARG_CARDNAME, "");
					detail.startActivityForResult(intent, 3478);
					// The host activity is finished right after checkout is launched, so the
					// detail screen does not stay on the back stack.
					detail.getActivity().finish();
				}
				break;
			}
		}
	}
}
