/*
 * Lazy initializer for CreditCardActivity: invoke returns the result of initFirstLazy when kind is
 * 0, and of initSecondLazy for any other kind.
 */
package com.synera.cards.client;

import kotlin.jvm.functions.Function0;

public final class CreditCardInvoker implements Function0 {

    public final int kind;
	public final CreditCardActivity activity;
	
	public CreditCardInvoker(final CreditCardActivity activity, int kind){
        this.kind = kind;
        this.activity = activity;
	}
	
	@Override
	public Object invoke() {
        switch (kind) {
            case 0:
                return CreditCardActivity.initFirstLazy(activity);
            default:
                return CreditCardActivity.initSecondLazy(activity);
        }
	}
}
