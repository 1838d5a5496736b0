/*
 * Plain holder for one helper message; content and time can be read back, while the other fields
 * have only setters.
 */
package com.norreno.wintreasure.entity;

/**
 * One message of the win helper list.
 */
public class WinHelper {
	private int id;
	private String title;
	private String content;
	private String time;
	/**
	 * Kept as an int type code with a setter only.
	 */
	private int typeID;
	private String imgUrl;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
