package com.norreno.wintreasure.entity;

/**
 * One province of the region list (raw/chinaarea); toString gives the name, which the
 * picker's ArrayAdapter shows.
 */
public class Province {
	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The picker's ArrayAdapter displays toString, so this must stay the bare name and not the id.
	 */
	@Override
	public String toString() {
		return name;
	}
}
