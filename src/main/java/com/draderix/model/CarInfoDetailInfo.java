/*
 * Holds the parsed answer for one car's detail page: the car itself in carDetailInfo, renters'
 * comments in commentInfo, and a list of recommended cars. The comment and recommendation lists
 * are null, not empty, when the answer leaves out their keys, so check them before use. Every car
 * field is kept as the string the server sent.
 */
package com.draderix.model;

import java.util.ArrayList;
import java.util.List;

/** One car in detail, with its comments and the recommended cars. */
public class CarInfoDetailInfo {
	private int code;
	private String message;
	private carDetailInfo carInfo;
	private List<commentInfo> commentList;
	/**
	 * Declared as ArrayList, not List, and its rows reuse CarListInfo.listinfo, so these
	 * recommendations have the same shape as a row of a search page.
	 */
	private ArrayList<CarListInfo.listinfo> recommendList;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public carDetailInfo getCarInfo() {
		return carInfo;
	}

	public List<commentInfo> getCommentList() {
		return commentList;
	}

	public ArrayList<CarListInfo.listinfo> getRecommendList() {
		return recommendList;
	}

	/** payMode "1" = monthly; carConfig is comma-separated; hx_username is the owner's chat account */
	public static class carDetailInfo {
		/**
		 * Full-size and thumbnail image addresses come as two separate arrays. Either one is null
		 * when absent, and nothing here ties their lengths together.
		 */
		private String[] carImgUrls;
		private String[] carSmallImgUrls;
		private String brandName;
		private String seriesName;
		private String specName;
		/**
		 * Rent, deposit, odometer and the other amounts are strings, so any arithmetic must parse
		 * them, and Integer.parseInt or Double.parseDouble throws NumberFormatException on a blank
		 * value.
		 */
		private String rent;
		private String deposit;
		private String payMode;
		private String address;
		private String displacementText;
		private String transmissionText;
		private String registerYear;
		private String odometer;
		private String plateNo;
		private String carConfig;
		private String carDesc;
		private String startDate;
		private String expectLease;
		/**
		 * The name keeps the answer's snake_case key, so renaming this field would stop parsing
		 * from filling it.
		 */
		private String hx_username;

		public String[] getCarImgUrls() {
			return carImgUrls;
		}

		public String[] getCarSmallImgUrls() {
			return carSmallImgUrls;
		}

		public String getBrandName() {
			return brandName;
		}

		public String getSeriesName() {
			return seriesName;
		}

		public String getSpecName() {
			return specName;
		}

		public String getRent() {
			return rent;
		}

		public String getDeposit() {
			return deposit;
		}

		public String getPayMode() {
			return payMode;
		}

		public String getAddress() {
			return address;
		}

		public String getDisplacementText() {
			return displacementText;
		}

		public String getTransmissionText() {
			return transmissionText;
		}

		public String getRegisterYear() {
			return registerYear;
		}

		public String getOdometer() {
			return odometer;
		}

		public String getPlateNo() {
			return plateNo;
		}

		public String getCarConfig() {
			return carConfig;
		}

		public String getCarDesc() {
			return carDesc;
		}

		public String getStartDate() {
			return startDate;
		}

		public String getExpectLease() {
			return expectLease;
		}

		public String getHx_username() {
			return hx_username;
		}
	}

	/** a renter's comment on the car: star (0-5) and its text */
	public static class commentInfo {
		/**
		 * A float, so a value such as 3.5 parses as a half star. Nothing here enforces the 0 to 5
		 * range.
		 */
		private float star;
		private String content;

		public float getStar() {
			return star;
		}

		public String getContent() {
			return content;
		}
	}
}
