/*
 * Plain holder for one pushed message: the title, body, time and image address as strings, and the
 * id, typeid and shopid as ints.
 */
package com.norreno.wintreasure.entity;

/**
 * One pushed message; typeid tells the kind, shopid the sending business.
 */
public class TuiMessage {
	private int id;
	private String title;
	private String detial;
	private String time;
	private int typeid;
	private int shopid;
	/**
	 * Kept as plain text; nothing here checks or loads the address.
	 */
	private String imageUrl;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetial() {
		return detial;
	}

	public void setDetial(String detial) {
		this.detial = detial;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public void setShopid(int shopid) {
		this.shopid = shopid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
