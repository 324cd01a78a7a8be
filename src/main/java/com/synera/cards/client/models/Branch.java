package com.synera.cards.client.models;

/**
 * A branch (store location, "ooi") of a card.
 */
public class Branch {
	public String id;
	public String name;
	public String address;
	public String tel;
	public double lat;
	public double lon;

	public Branch() {
	}
}
