package com.synera.cards.client.services;

import android.app.IntentService;
import android.content.Intent;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

/**
 * Asks the host whether this app version is still supported and stores the answer in the
 * "upgrade" preference, which WelcomeActivity turns into the forced-upgrade dialog.
 */
public class CheckVersionService extends IntentService {

    public CheckVersionService() {
        super("checkversionservice");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        UTIL.setShouldUpgrade(this, new HostSync(this, Host.url).checkVersion(UTIL.getAppVersion(this)));
    }
}
