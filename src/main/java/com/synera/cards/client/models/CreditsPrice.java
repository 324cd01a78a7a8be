package com.synera.cards.client.models;

import java.io.Serializable;

/**
 * A credit package that can be bought: amount of credit for a price.
 */
public class CreditsPrice implements Serializable {
	public String id;
	public String card_id;
	public String cdid;
	public double amount;
	public double price;
	public String currency;

	public CreditsPrice() {
	}
}
