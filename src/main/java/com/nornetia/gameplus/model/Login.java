/*
 * Holds the fields of a login exchange, all as strings that start empty. Getters and setters copy
 * values straight through without checks.
 */
package com.nornetia.gameplus.model;

public class Login {
	private String PTAccount = "";
	private String NumAccount = "";
	private String SessionID = "";
	private String ProductID = "";
	private String AuthenticID = "";
	private String LoginName = "";
	private String Message = "";
	
	/**
	 * The accessors for this field are named getMobilenum and setMobilenum, so a search for the
	 * field name will not find them.
	 */
	private String MoblieNum = "";
	private String Password = "";
	/**
	 * The balance is kept as text and is never parsed here. Callers must turn it into a number
	 * themselves and handle "".
	 */
	private String Balance = "";

	public String getAuthenticID() {
		return AuthenticID;
	}

	public String getBalance() {
		return Balance;
	}

	public String getLoginName() {
		return LoginName;
	}

	public String getMessage() {
		return Message;
	}

	public String getMobilenum() {
		return MoblieNum;
	}

	public String getNumAccount() {
		return NumAccount;
	}

	public String getPTAccount() {
		return PTAccount;
	}

	public String getPassword() {
		return Password;
	}

	public String getProductID() {
		return ProductID;
	}

	public String getSessionID() {
		return SessionID;
	}

	public void setAuthenticID(String authenticID) {
		AuthenticID = authenticID;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public void setMessage(String message) {
		Message = message;
	}

	/**
	 * This writes the MoblieNum field, which is spelled differently from the method name.
	 */
	public void setMobilenum(String mobilenum) {
		MoblieNum = mobilenum;
	}

	public void setNumAccount(String numAccount) {
		NumAccount = numAccount;
	}

	public void setPTAccount(String ptAccount) {
		PTAccount = ptAccount;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public void setSessionID(String sessionID) {
		SessionID = sessionID;
	}

}
