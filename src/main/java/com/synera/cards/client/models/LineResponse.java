package com.synera.cards.client.models;

/**
 * Answer to a LINE Pay order: code 200 = payment request created, with the app and web payment URIs.
 */
public class LineResponse {
	public int code;
	public String msg;
	public String payment_app_uri;
	public String payment_web_uri;

	public LineResponse() {
	}
}
