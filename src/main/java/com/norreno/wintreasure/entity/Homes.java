/*
 * Holds two lists and a money string; both lists start empty, so their getters return non-null
 * lists until a setter is passed null.
 */
package com.norreno.wintreasure.entity;

import java.util.ArrayList;
import java.util.List;

public class Homes {
     private List<String> titleimg = new ArrayList<String>();
     private String money;
     private List<Welfares> welfares = new ArrayList<Welfares>();

	/**
	 * Stores the caller's list itself, so later changes to it show here.
	 */
	public void setWelfares(List<Welfares> welfares) {
		this.welfares = welfares;
	}

	public List<Welfares> getWelfares() {
		return welfares;
	}

	public List<String> getTitleimg() {
		return titleimg;
	}

	public void setTitleimg(List<String> titleimg) {
		this.titleimg = titleimg;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
