/*
 * Carries the serial of a ticket used for a subscription call.
 */
package com.synera.cards.client.models;

public class SubscribeTicket {
	public String serial;

	public SubscribeTicket(String serial, String code) {
		this.serial = serial;
	}
}
