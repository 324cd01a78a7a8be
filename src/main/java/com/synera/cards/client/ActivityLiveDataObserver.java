/*
 * Routes LiveData updates to one of two activities, depending on the kind given at construction:
 * kind 0 reads a loading flag for MycardsActivity, and any other kind reads a count for
 * OrderDetailActivity.
 */
package com.synera.cards.client;

import androidx.lifecycle.Observer;

public final class ActivityLiveDataObserver implements Observer {
	
	public final BaseAppActivity activity;
	public final int kind;
	
	public ActivityLiveDataObserver(BaseAppActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}
	
	@Override
	public void onChanged(Object o) {
		switch(kind){
			case 0: {
				final Boolean isLoading = (Boolean) o;
				MycardsActivity mycards = (MycardsActivity) activity;
				// A null flag leaves the progress display as it is.
				if (isLoading != null) {
					if (isLoading) {
						mycards.createProgress();
					} else {
						mycards.dismisProgress();
					}
				}
				return;
			}
			default: {
				final Integer value = (Integer) o;
				OrderDetailActivity orderDetail = (OrderDetailActivity) activity;
				// The count is dropped while the hot count view does not exist yet.
				if (orderDetail.hotCountView != null) {
					orderDetail.updateHotCount(value);
				}
				return;
			}
		}
	}
}
