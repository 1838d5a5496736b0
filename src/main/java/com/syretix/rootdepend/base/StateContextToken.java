package com.syretix.rootdepend.base;

/**
 * The reply envelope {"State": ..., "Context": ..., "Token": ...} that fastjson fills.
 * Context is kept as JSON text whether the server sent an array, an object or a string, so
 * callers can hand it on to parseArray / parseObject.
 */
public class StateContextToken {
	/**
	 * A missing State stays 0, and a missing Context or Token stays null.
	 */
	private int State;
	private String Context;
	private String Token;

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getContext() {
		return Context;
	}

	public void setContext(String context) {
		Context = context;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}
}
