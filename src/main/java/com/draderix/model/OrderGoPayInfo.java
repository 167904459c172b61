package com.draderix.model;

/** A payment to make: its id and the fee in yuan. */
public class OrderGoPayInfo {
	private int code;
	private String message;
	private String payId;
	private String payFee;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getPayId() {
		return payId;
	}

	public String getPayFee() {
		return payFee;
	}
}
