package com.synera.cards.client.models;

import android.os.Bundle;

/**
 * Outcome of a server call or a local step: code (200 = OK), message, an id and extra data.
 */
public class ResultResponse {
	public String id;
	public int code;
	public String msg;
	public Bundle data;

	public ResultResponse() {
	}
}
