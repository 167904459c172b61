/*
 * Holds the parsed answer to an order creation: the usual code and message plus the new order's
 * id, kept as a string.
 */
package com.draderix.model;

/** The order just created. */
public class OrderCreateInfo {
	private int code;
	private String message;
	private String orderId;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getOrderId() {
		return orderId;
	}
}
