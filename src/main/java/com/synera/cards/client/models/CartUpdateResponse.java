package com.synera.cards.client.models;

import java.util.List;

/**
 * A cart or an order as the server returns it (current cart, cart update, placed order, order detail).
 * updated is the server's transaction stamp in seconds.
 */
public class CartUpdateResponse {
	public boolean status;
	public int code;
	public String msg;
	public String id;
	public long updated;
	public List<Order> orders;
	public String currency;
	public float total_price;
	public List<PaymentMethod> paymentMethods;
	public String payment_method;
	public List<ShipmentMethod> shipmentMethods;
	public String shipment_method;
	public Double shipment_fee;
	public String authorize_uri;
	public String return_uri;
	public String noted;
	public String shipment_address;
	public String status_cart;
	public String status_name;
	public String status_remark;
	public String tracking_number;
	public String tracking_url;
	public Object data;

	public CartUpdateResponse() {
	}
}
