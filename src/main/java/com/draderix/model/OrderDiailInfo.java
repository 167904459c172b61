/*
 * Holds one order's full record: the car's identity, plate and picture, the rent, the rent and
 * return dates, the fee, the pending-extension flag and the payments made on it. Unlike most
 * answers here, it has no code or message field of its own.
 */
package com.draderix.model;

import java.util.List;

/** One order in detail with its payments; relet is "0" when no extension is pending. */
public class OrderDiailInfo {
	private String orderId;
	private String carId;
	private String brandName;
	private String seriesName;
	private String rent;
	private String plateNo;
	private String carImgUrl;
	private String rentDate;
	/**
	 * returnData is spelled exactly like the answer's key. Parsing matches by field name, so
	 * correcting the spelling would leave this field null.
	 */
	private String returnData;
	private String rentFee;
	private String relet;
	/**
	 * Null rather than empty when the answer has no payList key, so null-check it before looping.
	 */
	private List<paylistInfo> payList;

	public String getOrderId() {
		return orderId;
	}

	public String getCarId() {
		return carId;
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

	public String getPlateNo() {
		return plateNo;
	}

	public String getCarImgUrl() {
		return carImgUrl;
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

	public String getRelet() {
		return relet;
	}

	public List<paylistInfo> getPayList() {
		return payList;
	}

	/** one payment of the order */
	public static class paylistInfo {
		/**
		 * payId, payFee and payTime stay as the server's strings, and any formatting or sums are
		 * left to the caller.
		 */
		private String payId;
		private String desc;
		private String payFee;
		private String payTime;
		public String getPayId() {
			return payId;
		}
		public String getDesc() {
			return desc;
		}
		public String getPayFee() {
			return payFee;
		}
		public String getPayTime() {
			return payTime;
		}
	}
}
