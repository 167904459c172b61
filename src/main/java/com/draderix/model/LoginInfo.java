/*
 * Holds the answer shape shared by sign-in and other calls: code, message and, where the server
 * includes one, a User. User is null when the answer has no user key. User bundles the profile
 * strings with the chat account's name and password.
 */
package com.draderix.model;

/** The common answer: code (0 = success), message, and the signed-in user where there is one. */
public class LoginInfo {
	private int code;
	private String message;
	private User user;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public User getUser() {
		return user;
	}

	public static class User {
		private String userId;
		private String nickname;
		private String mobile;
		private String headImgUrl;
		/**
		 * renter and carOwner are strings, so compare them with equals, for example
		 * "1".equals(renter), which also copes with null.
		 */
		private String renter;
		private String carOwner;
		private String hx_username;
		private String hx_password;

		public String getUserId() {
			return userId;
		}

		public String getNickname() {
			return nickname;
		}

		public String getMobile() {
			return mobile;
		}

		public String getHeadImgUrl() {
			return headImgUrl;
		}

		public String getRenter() {
			return renter;
		}

		public String getCarOwner() {
			return carOwner;
		}

		public String getHx_username() {
			return hx_username;
		}

		public String getHx_password() {
			return hx_password;
		}
	}
}
