/*
 * Holds a user's rentals: code and message plus one reListInfo row per rental, each with the car's
 * brand, series, picture and plate, the rent, the return date and the extension flag. The list is
 * null when the answer omits it.
 */
package com.draderix.model;

import java.util.List;

/** A user's rentals. */
public class RentListInfo {
	private int code;
	private String message;
	private List<reListInfo> list;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<reListInfo> getList() {
		return list;
	}

	/** one rental; relet is "0" when no extension is pending */
	public static class reListInfo {
		private String orderId;
		private String brandName;
		private String seriesName;
		private String rent;
		private String carImgUrl;
		private String plateNo;
		private String returnData;
		/**
		 * Test it as "0".equals(relet) instead of relet.equals("0"), so that a missing key, which
		 * leaves the field null, doesn't throw.
		 */
		private String relet;

		public String getOrderId() {
			return orderId;
		}

		public String getBrandName() {
			return brandName;
		}

		public String getSeriesName() {
			return seriesName;
		}

		public String getRent() {
			return rent;
		}

		public String getCarImgUrl() {
			return carImgUrl;
		}

		public String getPlateNo() {
			return plateNo;
		}

		public String getReturnData() {
			return returnData;
		}

		public String getRelet() {
			return relet;
		}
	}
}
