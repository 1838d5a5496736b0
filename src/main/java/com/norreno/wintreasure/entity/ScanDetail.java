/*
 * Holds one scan result as eight private strings, reached only through getters and setters that
 * assign without checks; unset fields read null.
 */
package com.norreno.wintreasure.entity;

public class ScanDetail {
	/**
	 * A String here but an int in ScanCodeListItem and ScanCodeSinglePrizeRecord.
	 */
	private String scanCodeId;
	private String serial;
	private String scanTime;
	/**
	 * Even the win flag is a string, so callers compare or parse text rather than test a boolean.
	 */
	private String isWin;
	private String winMoney;
	private String imgurl;
	private String phonenum;
	private String names;
	
	
	
	
	public String getNames() {
		return names;
	}
	public void setNames(String names) {
		this.names = names;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getScanCodeId() {
		return scanCodeId;
	}
	public void setScanCodeId(String scanCodeId) {
		this.scanCodeId = scanCodeId;
	}
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public String getScanTime() {
		return scanTime;
	}
	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}
	public String getIsWin() {
		return isWin;
	}
	public void setIsWin(String isWin) {
		this.isWin = isWin;
	}
	public String getWinMoney() {
		return winMoney;
	}
	public void setWinMoney(String winMoney) {
		this.winMoney = winMoney;
	}
	public String getPhonenum() {
		return phonenum;
	}
	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}
	
	
	

}
