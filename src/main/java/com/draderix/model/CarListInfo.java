package com.draderix.model;

import java.util.List;

/** A page of cars (car/search, hot cars, and the recommended cars of a car detail). */
public class CarListInfo {
	private int code;
	private String message;
	private pageinfo pageInfo;
	private List<listinfo> list;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public pageinfo getPageInfo() {
		return pageInfo;
	}

	public List<listinfo> getList() {
		return list;
	}

	/** recordCount: the number of cars that match, sent back on the next page request */
	public static class pageinfo {
		private String recordCount;

		public String getRecordCount() {
			return recordCount;
		}
	}

	/** one car of the list */
	public static class listinfo {
		private String carId;
		private String brandName;
		private String seriesName;
		private String rent;
		private String seriesType;
		private String transmissionText;
		private String seatText;
		private String specYear;
		private String carImgUrl;
		private String address;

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

		public String getSeriesType() {
			return seriesType;
		}

		public String getTransmissionText() {
			return transmissionText;
		}

		public String getSeatText() {
			return seatText;
		}

		public String getSpecYear() {
			return specYear;
		}

		public String getCarImgUrl() {
			return carImgUrl;
		}

		public String getAddress() {
			return address;
		}
	}
}
