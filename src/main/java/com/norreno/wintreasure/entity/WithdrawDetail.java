/*
 * Plain holder for one withdrawal record. Every field, including money and the creation time, is a
 * string with a getter and a setter, so parsing and formatting are left to the caller.
 */
package com.norreno.wintreasure.entity;

/**
 * One withdrawal record; bankId holds the bank's name ("支付宝" for Alipay).
 */
public class WithdrawDetail {
	private String bankId;
	private String auditer;
	/**
	 * The audit state and its display text are stored side by side and set separately; nothing
	 * here keeps them consistent.
	 */
	private String auditState;
	private String auditState_cn;
	private String createTime;
	/**
	 * The amount is kept as text and must be parsed before any arithmetic.
	 */
	private String money;
	private String mbankNumber;
	/**
	 * Order number as text, with no checks on its format.
	 */
	private String orderNumber;

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getAuditer() {
		return auditer;
	}

	public void setAuditer(String auditer) {
		this.auditer = auditer;
	}

	public String getAuditState() {
		return auditState;
	}

	public void setAuditState(String auditState) {
		this.auditState = auditState;
	}

	public String getAuditState_cn() {
		return auditState_cn;
	}

	public void setAuditState_cn(String auditState_cn) {
		this.auditState_cn = auditState_cn;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMbankNumber() {
		return mbankNumber;
	}

	public void setMbankNumber(String mbankNumber) {
		this.mbankNumber = mbankNumber;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
}
