package com.draderix.model;

/** A QQ/WeChat sign-in: the third-party account's id, and its user once it is bound to a phone (null before). */
public class ThirdLoginInfo {
	private int code;
	private String message;
	private int thirdId;
	private LoginInfo.User user;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public int getThirdId() {
		return thirdId;
	}

	public LoginInfo.User getUser() {
		return user;
	}
}
