/*
 * Plain holder for one winners row; the head image is kept as a decoded Bitmap rather than an
 * address.
 */
package com.norreno.wintreasure.entity;

import android.graphics.Bitmap;

/**
 * One row of the winners list: name, phone, winning number and head image.
 */
public class WinName {
	private String name;
	private String tel;
	private String winNum;
	/**
	 * Holds the decoded Bitmap itself, so each row keeps its pixel memory alive for as long as the
	 * object is referenced.
	 */
	private Bitmap touXiang;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getWinNum() {
		return winNum;
	}

	public void setWinNum(String winNum) {
		this.winNum = winNum;
	}

	public Bitmap getTouXiang() {
		return touXiang;
	}

	public void setTouXiang(Bitmap touXiang) {
		this.touXiang = touXiang;
	}
}
