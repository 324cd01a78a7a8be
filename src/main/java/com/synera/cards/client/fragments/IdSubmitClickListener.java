/*
 * Validates the ID and card-number fields of the dialog built by PointProductTarget, and is
 * attached to that dialog's OK button. On valid input it stores the raw ID and a masked card
 * number in the fragment's productConfirm. It then dismisses the dialog, shows progress and starts
 * loader 3 with productConfirm as callbacks. On invalid input it marks the field in error and
 * leaves the dialog open.
 */
package com.synera.cards.client.fragments;

import android.view.View;

import com.synera.cards.client.R;
import com.synera.cards.client.newhome.PointList;

public final class IdSubmitClickListener implements View.OnClickListener {
    public final PointProductTarget target;

    public IdSubmitClickListener(PointProductTarget pointProductTarget) {
        this.target = pointProductTarget;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PointProductTarget pointProductTarget = this.target;
        // The raw ID must be exactly 13 characters long. Null, empty or any other length sets an
        // error on the field and stops here.
        if (pointProductTarget.fragment.thaiIdEdit.getRawText() == null || pointProductTarget.fragment.thaiIdEdit.getRawText().isEmpty() || pointProductTarget.fragment.thaiIdEdit.getRawText().length() != 13) {
            pointProductTarget.fragment.thaiIdEdit.setError("Invalid input");
            return;
        }
        if (pointProductTarget.fragment.creditFirst.length() == 4 && pointProductTarget.fragment.creditSecond.length() == 2 && pointProductTarget.fragment.creditThird.length() == 4) {
            String obj = pointProductTarget.fragment.creditFirst.getText().toString();
            // Builds the masked card number, so parts 1234, 56 and 7890 become
            // "1234-56xx-xxxx-7890".
            String str = obj + "-" + pointProductTarget.fragment.creditSecond.getText().toString() + "xx-xxxx-" + pointProductTarget.fragment.creditThird.getText().toString();
            PointProductTarget pointProductTarget2 = pointProductTarget.fragment.productConfirm;
            pointProductTarget2.rawId = pointProductTarget.fragment.thaiIdEdit.getRawText();
            pointProductTarget2.formattedId = str;
            pointProductTarget.dialog.dismiss();
            PointList pointList = pointProductTarget.fragment.pointList;
            if (pointList != null) {
                pointList.createProgress();
            }
            pointProductTarget.fragment.getLoaderManager().initLoader(3, null, pointProductTarget.fragment.productConfirm);
            return;
        }
        pointProductTarget.fragment.creditPassIcon.setVisibility(View.VISIBLE);
        pointProductTarget.fragment.creditPassIcon.setImageResource(R.drawable.indicator_input_error);
    }
}
