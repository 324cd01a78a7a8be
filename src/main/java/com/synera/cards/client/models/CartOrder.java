/*
 * Public fields and a no-argument constructor, so each field holds its Java default until
 * assigned.
 */
package com.synera.cards.client.models;

/**
 * One entry of the order history.
 */
public class CartOrder {
	public String id;
	public long created;
	public String status_cart;
	public String status_name;
	public float total_price;
	public Double shipment_fee;
	public String currency;
	public int items;

	public CartOrder() {
	}
}
