/*
 * Handles clicks for three controls on the card home screen, picked by the type fixed at
 * construction: 1 runs the activity's secondary action, 0 opens the dot popup menu with icons
 * shown, and any other value opens ProfileActivity for the signed-in account. All state comes from
 * the CardHomeActivity passed in, so its popup menu, anchor button and activityRef must be set
 * before a click arrives.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import com.synera.cards.client.utils.NGUTIL;

public final class CardHomeActionClickListener implements View.OnClickListener  {
    public final int type;
    public final CardHomeActivity activity;

    public CardHomeActionClickListener(CardHomeActivity activity, int type) {
        this.type=type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch(type) {
            case 1:
                String current_sid = CardHomeActivity.CARDID_ARG;
                activity.handleSecondaryAction();
                return;
            case 0:
                // MenuPopupHelper wraps the existing PopupMenu's menu so that setForceShowIcon can
                // show item icons, which a plain PopupMenu.show() leaves hidden.
                MenuPopupHelper menuHelper = new MenuPopupHelper(activity.activityRef, (MenuBuilder)activity.dotPopupMenu.getMenu(), activity.dotMenuButton);
                menuHelper.setForceShowIcon(true);
                menuHelper.show();
                return;
        }
        Intent intent = new Intent(activity.activityRef, ProfileActivity.class);
        // Only the first element of the array from NGUTIL.getAccountUID is sent as the uid extra.
        intent.putExtra("uid", NGUTIL.getAccountUID(activity.activityRef)[0]);
        CardHomeActivity homeActivity = activity.activityRef;
        if (homeActivity != null) {
            // Request code 100 sends the profile screen's result back to the home activity's
            // onActivityResult.
            homeActivity.startActivityForResult(intent, 100);
        } else {
            homeActivity.startActivity(intent);
        }
    }
}
