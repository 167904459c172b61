/*
 * Holds the answer of a version check: code and message plus a Data block. Data's update value
 * tells current, newer and forced-newer apart, and downurl and text carry the download address and
 * description.
 */
package com.draderix.model;

public class VersionInfo {
	private int code;
	private String message;
	private Data data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		/** 0 current, 1 newer, 2 newer and forced */
		private int update;
		private String downurl;
		private String text;

		public int getUpdate() {
			return update;
		}

		public String getDownurl() {
			return downurl;
		}

		public String getText() {
			return text;
		}
	}
}
