/*
 * Holds one prize-redemption record as a Serializable data holder with no logic. It stores the
 * code id and serial, redemption time, prize title, name, image and text, the delivery address
 * split into parts, and shipping details. Every field is public and also has a plain getter and
 * setter, so both paths read and write the same storage. Values are stored as given, with no
 * checks, parsing or defaults beyond Java's zero and null.
 */
package com.syretix.rootdepend.base;

import java.io.Serializable;

public class ScanCodeSinglePrizeRecord implements Serializable {

	/**
	 * Declared explicitly so the serialized form does not depend on a UID computed from the class
	 * shape, which would change with any edit.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Ints default to 0 when never set, so 0 cannot be told apart from a missing id.
	 */
	public int scanCodeId; // 激活码Id
	public String serial; // 序列号
	/**
	 * The time fields are kept as raw strings; nothing here parses or checks their format.
	 */
	public String scanTime; // 兑奖时间
	public String title; // 标题
	public String winPhyName; // 奖项名称
	public String showImg; // 兑奖时显示图片
	/**
	 * The upper-case field names differ from their accessors (getIntroduction, setContactUs,
	 * getReceiveAddress), so the setters assign without this.
	 */
	public String Introduction; // 奖品的简介
	public String ContactUs; // 联系我们
	/**
	 * The da_ fields together make up one delivery address, each part kept separately.
	 */
	public String da_Province; // 地址省
	public String da_City; // 地址市
	public String da_Area; // 地址区域
	public String da_Street; // 地址街道
	public String da_Consignee; // 地址收件人
	public String da_Contact; // 地址联系方法
	public int ReceiveAddress; // 收件地址Id
	public String endtime; // 激活码结束时间
	public String expressCompany; // 快递公司
	public String courierNumber; // 快递单号

	/**
	 * The accessors accept and return null or any value unchanged.
	 */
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
