package com.synera.cards.client.models;

import java.io.Serializable;

/**
 * A shop product, or a cart line when numorder is set.
 */
public class Order implements Serializable {
	public String credit_product_id;
	public String product_name;
	public float product_price;
	public int numorder;
	public String currency;
	public String description;
	public String image;
	public boolean canbuy;
	public boolean hasTry;
	public String image_guide;
	public String image_try;
	public String image_logo;
	public String cardId;

	public Order() {
	}
}
