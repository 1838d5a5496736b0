/*
 * Holds one welfare activity as public string fields plus the int IsWin. Every field has a setter,
 * but getIsWin is the only getter. Being Serializable, a whole activity can travel between screens
 * in an Intent extra.
 */
package com.norreno.wintreasure.entity;

import java.io.Serializable;

/**
 * One welfare (gift) activity. Screens read the public fields directly; IsWin is -1 when the user
 * has not joined, 0 when joined and won, 1 when joined and lost.
 */
public class Welfares implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable across rebuilds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String rowId;
	public String id;
	public String Name;
	public String Value;
	public String Unit;
	public String ProImage;
	public String PicSmall;
	public String PicProduct;
	public String Introduce;
	public String ReceiveWay;
	/**
	 * Start and end times are kept as raw strings; nothing here parses them or checks their order.
	 */
	public String EndTime;
	public String StartTime;
	public String Subscript;
	/**
	 * Counts are held as strings, so callers parse them before doing any arithmetic.
	 */
	public String SurplusNumber;
	public String Number;
	public String Title;
	public String Rules;
	public String ReciveAddressId;
	/**
	 * An int field defaults to 0, which here reads as joined and won, so a record must have -1 set
	 * explicitly when the user has not joined.
	 */
	public int IsWin;

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public void setValue(String value) {
		this.Value = value;
	}

	public void setUnit(String unit) {
		this.Unit = unit;
	}

	public void setProImage(String proImage) {
		this.ProImage = proImage;
	}

	public void setPicSmall(String picSmall) {
		this.PicSmall = picSmall;
	}

	public void setPicProduct(String picProduct) {
		this.PicProduct = picProduct;
	}

	public void setIntroduce(String introduce) {
		this.Introduce = introduce;
	}

	public void setReceiveWay(String receiveWay) {
		this.ReceiveWay = receiveWay;
	}

	public void setEndTime(String endTime) {
		this.EndTime = endTime;
	}

	public void setStartTime(String startTime) {
		this.StartTime = startTime;
	}

	public void setSubscript(String subscript) {
		this.Subscript = subscript;
	}

	public void setSurplusNumber(String surplusNumber) {
		this.SurplusNumber = surplusNumber;
	}

	public void setNumber(String number) {
		this.Number = number;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public void setRules(String rules) {
		this.Rules = rules;
	}

	public void setReciveAddressId(String reciveAddressId) {
		this.ReciveAddressId = reciveAddressId;
	}

	public int getIsWin() {
		return IsWin;
	}

	public void setIsWin(int isWin) {
		this.IsWin = isWin;
	}
}
