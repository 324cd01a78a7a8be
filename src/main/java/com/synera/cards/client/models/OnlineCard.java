package com.synera.cards.client.models;

import java.io.Serializable;

/**
 * A card offered in the store (cards_online row): id "OL…", price (0 = free), subscription state.
 */
public class OnlineCard implements Serializable {
	public String id;
	public String name;
	public String description;
	public int price;
	public boolean isSubscribed;
	public int onlineStatus;
	public String iconurl;
	public long expireStatus;
	public boolean selfSubscribe;

	public OnlineCard() {
	}
}
