/*
 * Fields keep WeChat's snake_case keys, so parsing fills them without any name mapping.
 */
package com.draderix.model;

/** WeChat's oauth2/access_token answer. */
public class WXLoginInfo {
	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
