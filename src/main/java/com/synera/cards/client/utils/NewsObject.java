package com.synera.cards.client.utils;

/**
 * Tag of a news row view: the link the row opens and the card it belongs to.
 */
public class NewsObject {
	public String links;
	public String card_id;

	public NewsObject(String links, String card_id) {
		this.links = links;
		this.card_id = card_id;
	}
}
