package com.draderix.viewpage.utils;

/** One picture of the carousel: its id and image URL. */
public class ADBean {

	private String id;
	private String imgUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
