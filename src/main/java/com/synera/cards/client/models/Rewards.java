package com.synera.cards.client.models;

/**
 * A reward that points can be redeemed for; use_point is the (negative) point change.
 */
public class Rewards {
	public String reward_id;
	public String name;
	public String remark;
	public String card_id;
	public String card_name;
	public int use_point;

	public Rewards() {
	}
}
