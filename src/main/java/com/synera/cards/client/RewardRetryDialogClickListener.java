/*
 * Retry button for the reward dialog. It shows the progress indicator and calls initLoader for id
 * 3 with the activity's mDialog callbacks, which still hold the pendingProductId and
 * pendingVariant stored by RewardSubmitClickListener.
 */
package com.synera.cards.client;

import android.content.DialogInterface;

public final class RewardRetryDialogClickListener implements DialogInterface.OnClickListener {
    public final RewardActivity activity;

    public RewardRetryDialogClickListener(RewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RewardActivity rewardActivity = this.activity;
        rewardActivity.createProgress();
        rewardActivity.getSupportLoaderManager().initLoader(3, null, rewardActivity.mDialog);
    }
}
