/*
 * Java-serializable holder for one welfare detail record: ids, a win flag, time, name, title,
 * image, a single address string, an update flag, contact, consignee, shipping details and end
 * time, all as strings. Every field is private and is reached through getters and setters that
 * assign without checks. Because each field is a String, default serialization covers the whole
 * object.
 */
package com.norreno.wintreasure.entity;

import java.io.Serializable;

public class WelfareDetal implements Serializable {
	/**
	 * Fixed at 1L so serialized copies stay readable after field changes that Java serialization
	 * tolerates; changing it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String mWelfareId;
	private String mIsWin;
	private String mCreateTime;
	private String mName;
	private String mTitle;
	private String mProImage;
	/**
	 * One combined address string, unlike the split da_ fields of the scan records.
	 */
	private String mAdrress;
	private String mReciveAddressId;
	private String mCanUpdate;
	
	private String da_Contact;// 联系方式
	private String da_Consignee;// 收获人
	private String expressCompany;// 物流公司名称
	private String courierNumber;// 物流单号
	private String endtime;//活动结束时间
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public void setCourierNumber(String courierNumber) {
		this.courierNumber = courierNumber;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public String getCourierNumber() {
		return courierNumber;
	}

	public void setDa_Contact(String da_Contact) {
		this.da_Contact = da_Contact;
	}

	public void setDa_Consignee(String da_Consignee) {
		this.da_Consignee = da_Consignee;
	}

	public String getDa_Contact() {
		return da_Contact;
	}

	public String getDa_Consignee() {
		return da_Consignee;
	}
	/**
	 * Accessors keep the m prefix, so bean introspection derives property names such as mTitle
	 * rather than title.
	 */
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmWelfareId(String mWelfareId) {
		this.mWelfareId = mWelfareId;
	}

	public String getmWelfareId() {
		return mWelfareId;
	}

	public String getmIsWin() {
		return mIsWin;
	}

	public void setmIsWin(String mIsWin) {
		this.mIsWin = mIsWin;
	}

	public String getmCreateTime() {
		return mCreateTime;
	}

	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmProImage() {
		return mProImage;
	}

	public void setmProImage(String mProImage) {
		this.mProImage = mProImage;
	}

	public String getmAdrress() {
		return mAdrress;
	}

	public void setmAdrress(String mAdrress) {
		this.mAdrress = mAdrress;
	}

	public String getmReciveAddressId() {
		return mReciveAddressId;
	}

	public void setmReciveAddressId(String mReciveAddressId) {
		this.mReciveAddressId = mReciveAddressId;
	}

	public String getmCanUpdate() {
		return mCanUpdate;
	}

	public void setmCanUpdate(String mCanUpdate) {
		this.mCanUpdate = mCanUpdate;
	}
	



}
