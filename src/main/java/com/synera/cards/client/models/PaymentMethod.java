package com.synera.cards.client.models;

import java.util.List;

/**
 * A payment method of the shop. type "solvilix" (card, values.get(1) = public key), "line" or other
 * (values carry e.g. bank account and QR expiry). min/max bound the order amount.
 */
public class PaymentMethod {
	public int id;
	public boolean isActive;
	public int min;
	public int max;
	public String type;
	public String name;
	public String remark;
	public List<String> values;

	public PaymentMethod() {
	}
}
