package com.synera.cards.client.models;

/**
 * A product category of a card's shop.
 */
public class ShopCategory {
	public String id;
	public String name;
	public String image;

	public ShopCategory() {
	}
}
