package com.synera.cards.client.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synera.cards.client.OnlineCardImageActivity;
import com.synera.cards.client.RewardActivity;

/**
 * One click listener for several points-screen views, selected by clickType.
 */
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
            // Types 0 and 1 choose the first or second tab, then redraw through refreshTab.
            case 0:
                pointsFragment.isSecondTab = false;
                mPointsFragment.refreshTab(pointsFragment);
                break;
            case 1:
                pointsFragment.isSecondTab = true;
                mPointsFragment.refreshTab(pointsFragment);break;
            case 2: {pointsFragment.popupDialog.dismiss();break;}
            case 3: {pointsFragment.detailDialog.show();break;}
            // Opens the card image screen with cardId under the key "cardid".
            case 4: {
                mPointsFragment fragment = pointsFragment;
                Intent j = new Intent(fragment.context, OnlineCardImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cardid", fragment.cardId);
                j.putExtras(bundle);
                fragment.startActivity(j);
            }break;
            // Any other type opens rewards only when rewardEnabled, passing cardId and itemPoint.
            default: {
                mPointsFragment fragment = pointsFragment;
                if (fragment.rewardEnabled) {
                    Intent p = new Intent(fragment.getActivity(), RewardActivity.class);
                    p.putExtra("item_id", fragment.cardId);
                    p.putExtra("item_point", fragment.itemPoint);
                    fragment.startActivity(p);
                }
            }
        }
    }
}
