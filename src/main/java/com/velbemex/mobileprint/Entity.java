package com.velbemex.mobileprint;

/**
 * One cell of the album grid: its thumbnail key (image path plus "/" and the row index) and
 * whether it is ticked.
 */
public class Entity {

	private String string;
	private boolean flag;

	public void setString(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isFlag() {
		return flag;
	}
}
