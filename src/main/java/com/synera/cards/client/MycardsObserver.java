/*
 * One LiveData observer for the cards screen, whose mode decides how the emitted value is read.
 * Mode 0 treats an Integer as a refresh result, mode 1 treats a Boolean as progress on or off, and
 * any other mode treats an Integer 1 as a subscribe success.
 */
package com.synera.cards.client;

import androidx.lifecycle.Observer;

import com.synera.cards.client.fragments.CardlistFragment;
import com.synera.cards.client.utils.UTIL;

public final class MycardsObserver implements Observer {

    public final int mode;
    public final MycardsActivity activity;

    public MycardsObserver(MycardsActivity mycardsActivity, int mode) {
        this.mode = mode;
        this.activity = mycardsActivity;
    }



    @Override
    public void onChanged(Object o) {
        switch (mode) {
            case 0: {
                // The cast depends on mode, so the LiveData this observer watches must emit the
                // matching type.
                Integer num = (Integer) o;
                if (num != null) {
                    // Only 1 refreshes the list. Any non-null value removes every observer the
                    // activity has on the response, so the refresh happens at most once per
                    // attach.
                    if (num == 1) {
                        CardlistFragment headlinessFragment = (CardlistFragment) activity.getSupportFragmentManager().findFragmentById(R.id.headlines_fragment);
                        if (headlinessFragment != null) {
                            headlinessFragment.onRefresh();
                        }
                    }
                    activity.viewModel.getResponse().removeObservers(activity);
                }
                break;
            }
            case 1: {
                Boolean bool = (Boolean) o;
                if (bool != null) {
                    if (bool.booleanValue()) {
                        activity.createProgress();
                    } else {
                        activity.dismisProgress();
                    }
                }
                break;
            }
            case 2: {
                Integer num = (Integer) o;
                // Null and other values are ignored; 1 shows an alert, then loads the subscribe
                // success state.
                if (num != null && num == 1) {
                    UTIL.createAlertDialog("Subscribe success", activity.context);
                    activity.loadSubscribeSuccess();
                }
                break;
            }
            default: {
                Integer num = (Integer) o;
                if (num != null && num == 1) {
                    UTIL.createAlertDialog("Subscribe success", activity.context);
                    activity.loadSubscribeSuccess();
                }
            }
        }


    }
}
