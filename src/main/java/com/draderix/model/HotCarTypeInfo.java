package com.draderix.model;

/** A hot brand: its logo (drawable id) and its brand id. */
public class HotCarTypeInfo {
	private int img;
	private String cartypeid;

	public HotCarTypeInfo(int img, String cartypeid) {
		this.img = img;
		this.cartypeid = cartypeid;
	}

	public int getImg() {
		return img;
	}

	public String getCartypeid() {
		return cartypeid;
	}
}
