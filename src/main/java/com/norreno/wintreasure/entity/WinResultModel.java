/*
 * Mutable holder of three text values and a Bitmap, set and read through accessors with no checks;
 * fields are null until set.
 */
package com.norreno.wintreasure.entity;

import android.graphics.Bitmap;

public class WinResultModel {
	private String dayTime;
    private String detailTime;
    private String detailDesc;
    /**
     * Holds the Bitmap by reference, keeping its memory reachable while this object is.
     */
    private Bitmap shop;
	public String getDayTime() {
		return dayTime;
	}
	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
	}
	public String getDetailTime() {
		return detailTime;
	}
	public void setDetailTime(String detailTime) {
		this.detailTime = detailTime;
	}
	public String getDetailDesc() {
		return detailDesc;
	}
	public void setDetailDesc(String detailDesc) {
		this.detailDesc = detailDesc;
	}
	public Bitmap getShop() {
		return shop;
	}
	public void setShop(Bitmap shop) {
		this.shop = shop;
	}
}
