/*
 * Validates the reward form and, when it is valid, stores the request on the mDialog callbacks and
 * starts loader 3. The identity field's raw text must be exactly 13 characters, and the three
 * digit fields must hold 4, 2 and 4 characters. A bad identity shows a field error, and bad digit
 * fields show an error indicator image instead.
 */
package com.synera.cards.client;

import android.view.View;

import androidx.loader.app.LoaderManager;

public final class RewardSubmitClickListener implements View.OnClickListener {
    public final RewardActivity activity;

    public RewardSubmitClickListener(RewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        RewardActivity rewardActivity = this.activity;
        String text = rewardActivity.identity.getRawText();
        if (text == null || text.isEmpty() || rewardActivity.identity.getRawText().length() != 13) {
            rewardActivity.identity.setError("Invalid input");
        } else if (rewardActivity.fDigits.length() != 4 || rewardActivity.sDigits.length() != 2 || rewardActivity.tDigits.length() != 4) {
            rewardActivity.validImg.setVisibility(View.VISIBLE);
            rewardActivity.validImg.setImageResource(R.drawable.indicator_input_error);
        } else {
            StringBuilder builder = new StringBuilder();
            // The stored variant is masked: fDigits "1234", sDigits "56" and tDigits "7890" give
            // "1234-56xx-xxxx-7890".
            String s = builder.append(rewardActivity.fDigits.getText().toString()).append("-").append(rewardActivity.sDigits.getText().toString()).append("xx-xxxx-").append(rewardActivity.tDigits.getText().toString()).toString();
            // The pending values are set before initLoader, so the loader callbacks read this
            // request.
            RewardUseCallback rewardUseCallback = rewardActivity.mDialog;
            rewardUseCallback.pendingProductId = rewardActivity.identity.getRawText();
            rewardUseCallback.pendingVariant = s;
            // The confirm dialog is closed before the progress indicator appears.
            rewardActivity.confirmDialog.dismiss();
            rewardActivity.createProgress();
            LoaderManager loaderManager = rewardActivity.getSupportLoaderManager();
            loaderManager.initLoader(3, null, rewardActivity.mDialog);
        }
    }
}
