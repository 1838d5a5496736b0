/*
 * Flat record for one scan list row: a numeric id, serial, time, title, win flag, prize name,
 * image, two text blocks and da_ address fields with an int ReceiveAddress. Fields are public and
 * mirrored by getters and setters without checks, so both routes share the same storage. Unset
 * values read 0, false or null.
 */
package com.norreno.wintreasure.entity;

public class ScanCodeListItem {

	/**
	 * Held as int here, while ScanDetail holds scanCodeId as a String, so copying between them
	 * needs a conversion.
	 */
	public int scanCodeId;
	public String serial;
	public String scanTime;
	public String title;
	/**
	 * isWin() and setWin() follow the JavaBeans boolean pattern, giving a property named win.
	 */
	public boolean isWin;
	public String winPhyName;     //奖品名称
	public String showImg;
	public String Introduction;
	public String ContactUs;
	public String da_Province;
	public String da_City;
	public String da_Area;
	public String da_Street;
	public String da_Consignee;
	public String da_Contact;
	/**
	 * Named ReceiveAddress here but ReciveAddressId in HuoDongListItem, so code copying between
	 * them must map the names by hand.
	 */
	public int ReceiveAddress;
	
	public int getScanCodeId() {
		return scanCodeId;
	}
	public void setScanCodeId(int scanCodeId) {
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isWin() {
		return isWin;
	}
	public void setWin(boolean isWin) {
		this.isWin = isWin;
	}
	public String getWinPhyName() {
		return winPhyName;
	}
	public void setWinPhyName(String winPhyName) {
		this.winPhyName = winPhyName;
	}
	public String getShowImg() {
		return showImg;
	}
	public void setShowImg(String showImg) {
		this.showImg = showImg;
	}
	public String getIntroduction() {
		return Introduction;
	}
	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}
	public String getContactUs() {
		return ContactUs;
	}
	public void setContactUs(String contactUs) {
		ContactUs = contactUs;
	}
	public String getDa_Province() {
		return da_Province;
	}
	public void setDa_Province(String da_Province) {
		this.da_Province = da_Province;
	}
	public String getDa_City() {
		return da_City;
	}
	public void setDa_City(String da_City) {
		this.da_City = da_City;
	}
	public String getDa_Area() {
		return da_Area;
	}
	public void setDa_Area(String da_Area) {
		this.da_Area = da_Area;
	}
	public String getDa_Street() {
		return da_Street;
	}
	public void setDa_Street(String da_Street) {
		this.da_Street = da_Street;
	}
	public String getDa_Consignee() {
		return da_Consignee;
	}
	public void setDa_Consignee(String da_Consignee) {
		this.da_Consignee = da_Consignee;
	}
	public String getDa_Contact() {
		return da_Contact;
	}
	public void setDa_Contact(String da_Contact) {
		this.da_Contact = da_Contact;
	}
	public int getReceiveAddress() {
		return ReceiveAddress;
	}
	public void setReceiveAddress(int receiveAddress) {
		ReceiveAddress = receiveAddress;
	}
	
	

}
