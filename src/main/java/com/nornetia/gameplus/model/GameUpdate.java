/*
 * A holder for a single string value that starts as "".
 */
package com.nornetia.gameplus.model;

public class GameUpdate {

	private String string1 = "";

	public String getString1() {
		return string1;
	}

	public void setString1(String string1) {
		this.string1 = string1;
	}
    
	
}
