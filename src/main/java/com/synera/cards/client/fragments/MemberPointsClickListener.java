/*
 * One click-handler class serves several buttons on the member points screen, and clickType picks
 * the action. The actions are a QR scan in normal or ticket mode, closing the success dialog,
 * showing the filter menu, opening the online card image, or opening rewards. The fragment's
 * public fields supply the card id, dialog, menu and load state, so each must be set before its
 * button is clicked.
 */
package com.synera.cards.client.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synera.cards.client.OnlineCardImageActivity;
import com.synera.cards.client.RewardActivity;

public final class MemberPointsClickListener implements View.OnClickListener {
    public final int clickType;
    public final mPointsFragment pointsFragment;

    public MemberPointsClickListener(mPointsFragment pointsFragment, int clickType) {
        this.clickType = clickType;
        this.pointsFragment = pointsFragment;
    }

    @Override
    public void onClick(View view) {
        switch (clickType) {
            // Types 0 and 1 scan a point-use QR or a point ticket (ticketMode).
            case 0:
                // ticketMode is written before startQrScan, so the fragment holds the requested
                // mode for the whole scan.
                pointsFragment.ticketMode = false;
                mPointsFragment.startQrScan(pointsFragment);
                break;
            case 1:
                pointsFragment.ticketMode = true;
                mPointsFragment.startQrScan(pointsFragment);break;
            case 2: {pointsFragment.successDialog.dismiss();break;}
            case 3: {pointsFragment.filterMenu.show();break;}
            case 4: {
                mPointsFragment fragment = pointsFragment;
                Intent j = new Intent(fragment.context, OnlineCardImageActivity.class);
                Bundle bundle = new Bundle();
                // The card id goes in a Bundle under the key cardid, while the rewards path puts
                // item_id and item_point directly as extras.
                bundle.putString("cardid", fragment.cardId);
                j.putExtras(bundle);
                fragment.startActivity(j);
            }break;
            // Any other type opens rewards only after a successful load, passing cardId and lastPoint.
            default: {
                mPointsFragment fragment = pointsFragment;
                if (fragment.loaded) {
                    Intent p = new Intent(fragment.getActivity(), RewardActivity.class);
                    p.putExtra("item_id", fragment.cardId);
                    p.putExtra("item_point", fragment.lastPoint);
                    fragment.startActivity(p);
                }
            }
        }
    }
}
