package com.draderix.model;

/** A hot car as the hot-car grid shows it. */
public class HotCarInfo {

	public static class hotlistinfo {
		private String brandName;
		private String seriesName;
		private String rent;
		private String carImgUrl;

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
	}
}
