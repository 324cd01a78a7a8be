/*
 * LiveData observer that, by kind, reads each new value as a Float (0) or an Integer (any other
 * value) and does nothing further with it.
 */
package com.synera.cards.client;

import androidx.lifecycle.Observer;

public final class NumberChangeObserver implements Observer {

    public final int kind;

    public NumberChangeObserver(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object object) {
        switch (kind) {
            case 0:
                Float value = (Float) object;
                return;
            default:
                Integer count = (Integer) object;
                return;
        }
    }
}
