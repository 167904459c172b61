package com.draderix.model;

/** The verification status of a user: renter and carOwner are "1" once verified. */
public class AuthStatusInfo {
	private int code;
	private String message;
	private String renter;
	private String carOwner;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getRenter() {
		return renter;
	}

	public String getCarOwner() {
		return carOwner;
	}
}
