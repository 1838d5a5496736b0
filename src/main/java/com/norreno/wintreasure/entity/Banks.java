package com.norreno.wintreasure.entity;

/**
 * A bank card (id, bank name, card number) or, from the bank list, a bank type (id and name).
 */
public class Banks {
	/**
	 * A card's own id, or a bank type's id when the object comes from the bank list. bankNumber
	 * only applies to a card.
	 */
	private String bankId;
	private String bankName;
	private String bankNumber;

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankNumber() {
		return bankNumber;
	}

	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}
}
