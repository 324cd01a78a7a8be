package com.synera.cards.client.interfaces;

import android.database.Cursor;
import android.os.Bundle;

/**
 * What a card's pages ask of the screen that hosts them: the card's rows, images, level and
 * plastic/referrer state, the hide flag, the verify/confirm requests and removing or restoring a
 * list item.
 */
public interface CardInformationInterface {
    String plastic();

    String referer();

    boolean canUsePlastic();

    boolean canUseReferer();

    String Level();

    boolean hasLevel();

    void setHide(boolean hide);

    boolean getHide();

    String getCardIconUrl();

    String getCardCoverImageUrl();

    Cursor getInformation();

    String getCardName();

    boolean getSelf();

    Bundle wantConfirm();

    boolean wantVerify();

    void RemoveItem(String id, String name);

    void UndoItem(String id, String name);
}
