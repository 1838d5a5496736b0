/*
 * Flat record for one scanned prize in detail: the scan fields of ScanCodeListItem without a win
 * flag, plus an int CanUpdate, an end time, and two shipping fields after the da_ address group.
 * Every field is public and has a getter and setter that assign with no checks, so both routes
 * share storage. Unset ints read 0 and strings read null.
 */
package com.norreno.wintreasure.entity;

public class ScanCodeSinglePrizeRecord {

	/**
	 * Same name and int type as ScanCodeListItem.scanCodeId, so values copy across directly.
	 */
	public int scanCodeId;   
	public String serial;  
	public String scanTime;  
	public String title;  
	public String winPhyName;     //奖品名称
	public String showImg; //扫码页大图
	public String Introduction;
	public String ContactUs;
	/**
	 * Int with no default beyond 0, so an unset record and one set to 0 look the same.
	 */
	public int ReceiveAddress;
	
	/**
	 * Stored as int here, but WelfareDetal keeps mCanUpdate as a String, so moving it between the
	 * two needs parsing or formatting.
	 */
	public int CanUpdate; //是否能修改地址
	/**
	 * Kept as text; no date parsing is done here.
	 */
	public String endtime; //活动结束
	
	public String da_Province;
	public String da_City;
	public String da_Area;
	public String da_Street;
	public String da_Consignee;
	public String da_Contact;
	
	/**
	 * The two shipping strings are set independently; nothing requires one to be present with the
	 * other.
	 */
	public String expressCompany;//快递公司
	public String courierNumber;//快递单号
	
	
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
	public int getCanUpdate() {
		return CanUpdate;
	}
	public void setCanUpdate(int canUpdate) {
		CanUpdate = canUpdate;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getExpressCompany() {
		return expressCompany;
	}
	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}
	public String getCourierNumber() {
		return courierNumber;
	}
	public void setCourierNumber(String courierNumber) {
		this.courierNumber = courierNumber;
	}
	

	
}
