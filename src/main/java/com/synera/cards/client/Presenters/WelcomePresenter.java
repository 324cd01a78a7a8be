package com.synera.cards.client.Presenters;

import com.synera.cards.client.WelcomeActivity;
import com.synera.cards.client.contractors.WelcomeContractor;

/**
 * Start-up logic of the welcome screen. On every call it notes a language change, sets the footer
 * and, unless a forced upgrade is pending (the screen shows its dialog on resume), wires the
 * sign-in buttons. The version check and the routing of a signed-in account (which may run async
 * tasks) happen once per screen, on the first call.
 */
public class WelcomePresenter implements WelcomeContractor.Presenter {
    private final WelcomeContractor.View view;
    private boolean started = false;

    private WelcomePresenter(WelcomeContractor.View view) {
        this.view = view;
    }

    public static WelcomeContractor.Presenter getInstance(WelcomeActivity activity) {
        return new WelcomePresenter(activity);
    }

    @Override
    public void initView() {
        boolean first = !started;
        started = true;
        if (first) view.checkVersion();
        view.checkLocaleChange();
        view.setUpPowerBySynera();
        if (!view.checkPlayService() || view.shouldUpgrade()) return;
        view.versionPass();
        if (first && !view.isFinishing()) view.checkAccount();
    }
}
