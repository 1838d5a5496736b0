/*
 * Mutable holder of four text values and one Bitmap, set and read through plain accessors with no
 * checks; each field is null until its setter runs.
 */
package com.norreno.wintreasure.entity;

import android.graphics.Bitmap;

public class Fuli {
	private String kuaidi;
	private String money;
	private String time;
	private String shop;
    /**
     * Keeps a Bitmap reference, so its pixel memory stays reachable while this object does.
     */
    private Bitmap shangbiao;
	public String getShop() {
		return shop;
	}
	public void setShop(String shop) {
		this.shop = shop;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getKuaidi() {
		return kuaidi;
	}
	public void setKuaidi(String kuaidi) {
		this.kuaidi = kuaidi;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public Bitmap getShangbiao() {
		return shangbiao;
	}
	public void setShangbiao(Bitmap shangbiao) {
		this.shangbiao = shangbiao;
	}
}
