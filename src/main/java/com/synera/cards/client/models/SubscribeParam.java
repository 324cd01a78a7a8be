/*
 * Holds only the id of the card that a subscription call is for.
 */
package com.synera.cards.client.models;

public class SubscribeParam {
	public String cardId;

	public SubscribeParam(String cardId) {
		this.cardId = cardId;
	}
}
