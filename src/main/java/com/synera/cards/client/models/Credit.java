package com.synera.cards.client.models;

/**
 * A credit balance of the user on a card.
 */
public class Credit {
	public String cdid;
	public String credit_name;
	public String credit_unit;
	public double amount;

	public Credit() {
	}
}
