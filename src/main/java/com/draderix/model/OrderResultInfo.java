package com.draderix.model;

/** The result of a payment: the fee paid and what it was for. */
public class OrderResultInfo {
	private int code;
	private String message;
	private String orderId;
	private String payId;
	private String realFee;
	private String desc;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPayId() {
		return payId;
	}

	public String getRealFee() {
		return realFee;
	}

	public String getDesc() {
		return desc;
	}
}
