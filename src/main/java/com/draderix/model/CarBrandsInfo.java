/*
 * Holds a parsed list of car brands: a result code and message, plus one AllBrandsInfo per brand
 * that pairs a brand id with its display name. It has only getters, so its fields are filled by
 * reflection, as Gson does.
 */
package com.draderix.model;

import java.util.List;

/** The brands that have cars. */
public class CarBrandsInfo {
	private int code;
	private String message;
	private List<AllBrandsInfo> allBrands;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<AllBrandsInfo> getAllBrands() {
		return allBrands;
	}

	public static class AllBrandsInfo {
		private String brandId;
		private String brandName;

		public String getBrandId() {
			return brandId;
		}

		public String getBrandName() {
			return brandName;
		}
	}
}
