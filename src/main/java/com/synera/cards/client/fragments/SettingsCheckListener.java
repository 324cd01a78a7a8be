/*
 * Forwards a switch's checked state to InformationFragment. Kind 0 calls setNoti and any other
 * kind calls setHide, passing the new state straight through.
 */
package com.synera.cards.client.fragments;

import android.widget.CompoundButton;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    // 0: notification switch, otherwise hide switch
    public final int kind;
    public final InformationFragment fragment;

    /**
     * i2 becomes kind; only 0 is singled out, and every other value selects setHide.
     */
    public SettingsCheckListener(InformationFragment informationFragment, int i2) {
        this.kind = i2;
        this.fragment = informationFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                this.fragment.setNoti(z);
                return;
            default:
                this.fragment.setHide(z);
                return;
        }
    }
}
