package com.synera.cards.client.models;

/**
 * One credit top-up or use.
 */
public class CreditTransaction {
	public String id;
	public String cdid;
	public long created;
	public double amount;
	public String remark;

	public CreditTransaction() {
	}
}
