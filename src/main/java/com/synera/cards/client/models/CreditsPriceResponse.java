/*
 * Server answer whose data lists the credit packages that can be bought.
 */
package com.synera.cards.client.models;

import java.util.List;

public class CreditsPriceResponse {
	public boolean status;
	public String msg;
	public List<CreditsPrice> data;

	public CreditsPriceResponse() {
	}
}
