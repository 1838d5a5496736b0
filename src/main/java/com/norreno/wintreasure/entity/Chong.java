/*
 * Plain holder for one recharge record, with every value kept as a string exactly as it was set.
 */
package com.norreno.wintreasure.entity;

/**
 * One phone recharge record.
 */
public class Chong {
	private String id;
	/**
	 * May be null; the recharge list screen turns null into an empty string and cuts the value to
	 * minute precision before display.
	 */
	private String createtime;
	private String money;
	private String orderNumber;
	private String remarks;
	private String state;

	public void setId(String id) {
		this.id = id;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setState(String state) {
		this.state = state;
	}
}
