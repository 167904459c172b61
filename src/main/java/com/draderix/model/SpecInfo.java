package com.draderix.model;

import java.util.List;

/** The specs of a series, grouped. */
public class SpecInfo {
	private int code;
	private String message;
	private List<SpecCar> spec;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<SpecCar> getSpec() {
		return spec;
	}

	/** a group of specs (the model year) and its specs */
	public static class SpecCar {
		private String name;
		private List<specdata> data;

		public String getName() {
			return name;
		}

		public List<specdata> getData() {
			return data;
		}
	}

	public static class specdata {
		private String specId;
		private String specName;

		public String getSpecId() {
			return specId;
		}

		public String getSpecName() {
			return specName;
		}
	}
}
