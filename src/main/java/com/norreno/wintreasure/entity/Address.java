/*
 * Plain data holder for one delivery address: an id, the consignee and contact, four address parts
 * from province down to street, and a default flag, each with its own getter and setter.
 */
package com.norreno.wintreasure.entity;

import java.io.Serializable;

/**
 * One delivery address; passed between screens as a Serializable extra.
 */
public class Address implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable across rebuilds as long as the
	 * fields stay compatible; change it only when the field layout changes in an incompatible way.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String consignee;// 收货人
	private String contact;// 联系电话
	private String province;
	private String city;
	private String area;
	private String street;
	/**
	 * Read through isDefault and written through setDefault.
	 */
	private boolean isDefault;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
