/*
 * Server answer listing credit transactions in history, with now a nullable Double.
 */
package com.synera.cards.client.models;

import java.util.ArrayList;

public class CreditsTransactionResponse {
	public boolean status;
	public String msg;
	public ArrayList<CreditTransaction> history;
	public Double now;

	public CreditsTransactionResponse() {
	}
}
