package com.norreno.wintreasure.entity;

/**
 * Result of one server call: code is "200" or "succeed" on success, otherwise the server's
 * message; object holds the parsed payload.
 */
public class OutCome<T> {
	/**
	 * Compare codes with equals. Success is "200" or "succeed", depending on the call.
	 */
	private String code;
	private T object;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
