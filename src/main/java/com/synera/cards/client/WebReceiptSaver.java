/*
 * Saves a screenshot of the activity's web view through UTIL, passing the save receipt label and
 * the activity's saved message.
 */
package com.synera.cards.client;

import com.synera.cards.client.utils.UTIL;

public final class WebReceiptSaver implements Runnable {

    public final WebActivity activity;
    public WebReceiptSaver(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UTIL.takeWebivewScreen(activity.self, activity.getWindow(), activity.webView, activity.getString(R.string.savereceipt), activity.savedMessage);
    }
}
