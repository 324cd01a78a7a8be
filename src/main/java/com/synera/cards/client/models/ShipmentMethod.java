package com.synera.cards.client.models;

/**
 * A shipment method of the shop with its fee.
 */
public class ShipmentMethod {
	public int id;
	public boolean isActive;
	public double fee;
	public String name;
	public String remark;

	public ShipmentMethod() {
	}
}
