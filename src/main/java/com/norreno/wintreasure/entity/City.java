package com.norreno.wintreasure.entity;

/**
 * One city of the region list (raw/chinaarea); toString gives the name, which the
 * picker's ArrayAdapter shows.
 */
public class City {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The picker's ArrayAdapter displays toString, so it must stay the bare name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
