/*
 * Callback that gets the cart after ReorderTask has put a past order back into it.
 */
package com.synera.cards.client.task;

import com.synera.cards.client.models.CartUpdateResponse;

public interface OnReorderListener {
	void onReorderFinish(CartUpdateResponse response);
}
