/*
 * Subscription parameters for a card and a level, with the password argument stored as totp.
 */
package com.synera.cards.client.models;

public class SubscribePrivate {
	public String cardId;
	public String totp;
	public String level;

	public SubscribePrivate(String cardId, String password, String level) {
		this.cardId = cardId;
		this.totp = password;
		this.level = level;
	}
}
