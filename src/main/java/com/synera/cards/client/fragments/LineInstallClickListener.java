/*
 * Dialog button handler for the credits purchase screen; the constructor used decides the type.
 * The constructor that takes a price sets type 0, and the fragment-only constructor sets type 1.
 * Any non-zero type opens an app store page through a market URI, clearing the purchase-success
 * flag before launching it for a result.
 */
package com.synera.cards.client.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.synera.cards.client.CreditsActivity;
import com.synera.cards.client.models.CreditsPrice;

    public final class LineInstallClickListener implements DialogInterface.OnClickListener {
        public final int type;
        public final CreditsBuysFragment creditsFragment;
        public LineInstallClickListener(CreditsBuysFragment creditsFragment, CreditsPrice price) {
            this.type = 0;
            this.creditsFragment = creditsFragment;
        }
        public LineInstallClickListener(CreditsBuysFragment creditsFragment) {
            this.type = 1;
            this.creditsFragment = creditsFragment;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (type) {
                case 0: {
                    creditsFragment.getClass();
                }
                break;
                default: {
                    // open the LINE app page in the store
                    Uri uri = Uri.parse("market://details?id=jp.naver.line.android");
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The static flag is cleared before the store opens, so no earlier success
                    // value remains while the user is away.
                    CreditsActivity.isBuySuccess = false;
                    // The three-argument form passes null options, and the result returns to this
                    // fragment's onActivityResult under the same request code.
                    creditsFragment.startActivityForResult(intent, 3123, null);
                }
                break;
            }
        }
    }
