/*
 * Holds a user's order history: code and message plus one orListInfo row per order. Each row
 * carries the car's brand, series, picture and plate, the rent, the rent and return dates, the
 * fee, the status and the rent period, all as strings. The list is null when the answer omits it.
 */
package com.draderix.model;

import java.util.List;

/** A user's orders. */
public class OrderListInfo {
	private int code;
	private String message;
	private List<orListInfo> list;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<orListInfo> getList() {
		return list;
	}

	/** one order; rentTime is the rent period, orderStatus its state */
	public static class orListInfo {
		private String orderId;
		private String brandName;
		private String seriesName;
		private String rent;
		private String carImgUrl;
		private String plateNo;
		private String rentDate;
		/**
		 * Named returnData to match the answer's key, the same spelling OrderDiailInfo uses. A
		 * rename breaks parsing.
		 */
		private String returnData;
		private String rentFee;
		/**
		 * The status is a string code, not an enum, so compare it with equals against the values
		 * the server sends.
		 */
		private String orderStatus;
		private String rentTime;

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

		public String getRentDate() {
			return rentDate;
		}

		public String getReturnData() {
			return returnData;
		}

		public String getRentFee() {
			return rentFee;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public String getRentTime() {
			return rentTime;
		}
	}
}
