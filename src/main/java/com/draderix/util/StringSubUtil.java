package com.draderix.util;

import java.util.ArrayList;
import java.util.List;

/** Splits a list held in one string. */
public class StringSubUtil {

	/** The non-empty parts of src between the separators (none for a null src). */
	public static String[] split(String src, String sep) {
		List<String> parts = new ArrayList<String>();
		if (src != null) {
			for (String s : src.split(java.util.regex.Pattern.quote(sep))) {
				if (s.trim().length() > 0) {
					parts.add(s.trim());
				}
			}
		}
		return parts.toArray(new String[parts.size()]);
	}
}
