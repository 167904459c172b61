/*
 * Builds a signing string from the request parameters in name order and hashes its UTF-8 bytes
 * with MD5 into 32 upper-case hex digits.
 */
package com.draderix.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Signs a request: MD5 over its parameters sorted by name ("k=v&..."), followed by the app's key. */
public class MD5KEY {
	public static final String KEY = "draderix";

	public static String getSign(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		// Sorting a TreeMap copy leaves the caller's map unchanged, and a null value becomes
		// empty, so {b=2, a=null} gives "a=&b=2&key=" followed by KEY.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(map).entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('&');
		}
		sb.append("key=").append(KEY);
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) {
				// Masking with 0xff stops a negative byte from printing as a longer value, so the
				// byte -1 gives "FF".
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
