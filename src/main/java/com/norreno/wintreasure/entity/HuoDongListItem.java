/*
 * Flat record for one list row: ids, a win flag, text fields, three image fields and a group of
 * da_ address fields. Every field is public and also has a getter and setter, so direct access and
 * the accessors read and write the same storage with no checks. Unset ints read 0, isWin reads
 * false and strings read null.
 */
package com.norreno.wintreasure.entity;

public class HuoDongListItem {
	
	/**
	 * Capitalised field names differ from the accessor names such as getId and getWelfareId, so
	 * anything that maps by field name sees Id, not id.
	 */
	public int Id;   
	public int WelfareId;  
	/**
	 * The getter is isWin() and the setter is setWin(), the JavaBeans form for a boolean property
	 * named win.
	 */
	public boolean isWin;  
	public String CreateTime;  
	public String Name;  
	public String title;  
	public String PicSmall;  
	public String PicProduct;  
	public String ProImage;      //详情图
	public String da_Province;
	public String da_City;
	public String da_Area;
	public String da_Street;
	public String da_Consignee;
	public String da_Contact;
	/**
	 * Plain int, so an unset value and one set to 0 look the same.
	 */
	public int ReciveAddressId;
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getWelfareId() {
		return WelfareId;
	}
	public void setWelfareId(int welfareId) {
		WelfareId = welfareId;
	}
	public boolean isWin() {
		return isWin;
	}
	public void setWin(boolean isWin) {
		this.isWin = isWin;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPicSmall() {
		return PicSmall;
	}
	public void setPicSmall(String picSmall) {
		PicSmall = picSmall;
	}
	public String getPicProduct() {
		return PicProduct;
	}
	public void setPicProduct(String picProduct) {
		PicProduct = picProduct;
	}
	public String getProImage() {
		return ProImage;
	}
	public void setProImage(String proImage) {
		ProImage = proImage;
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
	public int getReciveAddressId() {
		return ReciveAddressId;
	}
	public void setReciveAddressId(int reciveAddressId) {
		ReciveAddressId = reciveAddressId;
	}
	
	
	

}
