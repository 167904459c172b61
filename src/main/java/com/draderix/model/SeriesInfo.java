package com.draderix.model;

import java.util.List;

/** The series of a brand, grouped. */
public class SeriesInfo {
	private int code;
	private String message;
	private List<seriescar> series;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<seriescar> getSeries() {
		return series;
	}

	/** a group of series (the maker) and its series */
	public static class seriescar {
		private String name;
		private List<seriesdata> data;

		public String getName() {
			return name;
		}

		public List<seriesdata> getData() {
			return data;
		}
	}

	public static class seriesdata {
		private String seriesId;
		private String seriesName;

		public String getSeriesId() {
			return seriesId;
		}

		public String getSeriesName() {
			return seriesName;
		}
	}
}
