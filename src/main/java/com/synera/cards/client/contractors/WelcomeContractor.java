/*
 * Declares the welcome screen's two sides: the checks and steps its view must offer for a
 * presenter to call, and the presenter's single entry point initView.
 */
package com.synera.cards.client.contractors;

/**
 * Contract between the welcome screen and its presenter.
 */
public interface WelcomeContractor {

    interface View {
        void checkVersion();

        void checkLocaleChange();

        void setUpPowerBySynera();

        boolean checkPlayService();

        boolean shouldUpgrade();

        void versionPass();

        void checkAccount();

        boolean isFinishing();
    }

    interface Presenter {
        void initView();
    }
}
