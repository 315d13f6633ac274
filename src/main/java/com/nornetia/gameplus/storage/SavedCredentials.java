/*
 * Plain holder for the three saved values; each field starts as an empty string.
 */
package com.nornetia.gameplus.storage;

/**
 * User name, password and token as kept in the user prompt file.
 */
public final class SavedCredentials {
	public SavedCredentials() { }
	
	
	public String userName = "";

	public String password = "";

	public String token = "";
}
