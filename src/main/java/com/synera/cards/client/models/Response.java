package com.synera.cards.client.models;

/**
 * Generic server answer: status, message and the payload.
 */
public class Response<T> {
	public boolean status;
	public String msg;
	public T data;

	public Response() {
	}
}
