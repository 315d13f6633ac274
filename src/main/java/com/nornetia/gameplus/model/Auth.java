/*
 * Holds the account data returned by a login check, such as ids, session, token and result code.
 * It is filled through setters and read through getters, with no validation or conversion. Every
 * string field except token starts as an empty string, so a fresh instance returns "" rather than
 * null for those fields.
 */
package com.nornetia.gameplus.model;

/**
 * 登录验证类，该类包含登录账号的相关信息
 * 
 */
public class Auth {
	private String userid = "";
	/**
	 * This has no initialiser, so getToken returns null until setToken is called. This differs
	 * from every other string field here.
	 */
	private String token;
	private String sid = "";

	private String ptaccount = "";
	/** loginname */
	private String loginname = "";
	private String isband = "";
	/**
	 * This defaults to 0 until setResultcode is called. Nothing here gives any value a meaning.
	 */
	private int resultcode;
	/** 昵称 */
	private String ucnickname = "";
	private String ucid = "";
	private String startguide = "";

	private String lwid = "";
	private String lwusername = "";

	public String getIsband() {
		return isband;
	}

	public String getLoginname() {
		return loginname;
	}

	public String getLwid() {
		return lwid;
	}

	public String getLwusername() {
		return lwusername;
	}

	public String getPtaccount() {
		return ptaccount;
	}

	public int getResultcode() {
		return resultcode;
	}

	public String getSid() {
		return sid;
	}

	public String getStartguide() {
		return startguide;
	}

	public String getToken() {
		return token;
	}

	public String getUcid() {
		return ucid;
	}

	public String getUcnickname() {
		return ucnickname;
	}

	public String getUserid() {
		return userid;
	}

	/**
	 * None of the setters check their argument, so a null passed in replaces the empty-string
	 * default and is returned as null.
	 */
	public void setIsband(String isband) {
		this.isband = isband;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setLwid(String lwid) {
		this.lwid = lwid;
	}

	public void setLwusername(String lwusername) {
		this.lwusername = lwusername;
	}

	public void setPtaccount(String ptaccount) {
		this.ptaccount = ptaccount;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setStartguide(String startguide) {
		this.startguide = startguide;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUcid(String ucid) {
		this.ucid = ucid;
	}

	public void setUcnickname(String ucnickname) {
		this.ucnickname = ucnickname;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
