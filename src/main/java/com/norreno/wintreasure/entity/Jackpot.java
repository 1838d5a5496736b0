package com.norreno.wintreasure.entity;

/**
 * Each field, including jackpotnum and jackpottime, is held as text exactly as supplied; nothing
 * here parses or checks it.
 */
public class Jackpot {
	private String jackname;
	private String jackimg;
	private String jackmoney;
	private String jackpotnum;
	private String jackpottime;
	
	
	public String getJackname() {
		return jackname;
	}
	public void setJackname(String jackname) {
		this.jackname = jackname;
	}
	public String getJackimg() {
		return jackimg;
	}
	public void setJackimg(String jackimg) {
		this.jackimg = jackimg;
	}
	public String getJackmoney() {
		return jackmoney;
	}
	public void setJackmoney(String jackmoney) {
		this.jackmoney = jackmoney;
	}
	public String getJackpotnum() {
		return jackpotnum;
	}
	public void setJackpotnum(String jackpotnum) {
		this.jackpotnum = jackpotnum;
	}
	public String getJackpottime() {
		return jackpottime;
	}
	public void setJackpottime(String jackpottime) {
		this.jackpottime = jackpottime;
	}
	
	
	
	

}
