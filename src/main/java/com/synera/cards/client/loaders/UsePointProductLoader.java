package com.synera.cards.client.loaders;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

/**
 * Redeems points for a product or reward. The result Bundle has "status", "id" (the redeem code),
 * "addin" (the server asks for a Thai ID and masked card number) and "msg". thaiId and maskedCard
 * are null on the first try.
 */
public class UsePointProductLoader extends AsyncTaskLoader<Bundle> {
    public final String productId;
    public final String cardId;
    public final String thaiId;
    public final String maskedCard;

    public UsePointProductLoader(Context context, String productId, String cardId, String thaiId, String maskedCard) {
        super(context);
        this.productId = productId;
        this.cardId = cardId;
        this.thaiId = thaiId;
        this.maskedCard = maskedCard;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Bundle loadInBackground() {
        return new HostSync(getContext(), Host.url).usePointProduct(productId, cardId, thaiId, maskedCard);
    }
}
