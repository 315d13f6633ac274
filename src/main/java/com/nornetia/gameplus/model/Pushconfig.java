/*
 * Holds the ad display settings loaded by PushConfigRequest and read through PushConfigManager.
 * All six values are strings that start as "", and the manager turns them into booleans and ints.
 */
package com.nornetia.gameplus.model;

public class Pushconfig {
	
	/**
	 * The show flags count as on only when equal to "1". This is checked by isLoginAdEnabled and
	 * isLogoutAdEnabled.
	 */
	private String ad_login_show = "";
	private String ad_login_page = "";
	private String ad_logout_show = "";
	private String ad_logout_page = "";
	/**
	 * getAdInterval parses this with Integer.parseInt. It falls back to 300 when the text is "" or
	 * not a number.
	 */
	private String ad_interval = "";
	/**
	 * getAdShowTime parses this the same way and falls back to 3.
	 */
	private String ad_showtime = "";
	
	public String getAd_interval() {
		return ad_interval;
	}
	public String getAd_login_page() {
		return ad_login_page;
	}
	public String getAd_login_show() {
		return ad_login_show;
	}
	public String getAd_logout_page() {
		return ad_logout_page;
	}
	public String getAd_logout_show() {
		return ad_logout_show;
	}
	public String getAd_showtime() {
		return ad_showtime;
	}
	public void setAd_interval(String adInterval) {
		ad_interval = adInterval;
	}
	public void setAd_login_page(String adLoginPage) {
		ad_login_page = adLoginPage;
	}
	public void setAd_login_show(String adLoginShow) {
		ad_login_show = adLoginShow;
	}
	public void setAd_logout_page(String adLogoutPage) {
		ad_logout_page = adLogoutPage;
	}
	public void setAd_logout_show(String adLogoutShow) {
		ad_logout_show = adLogoutShow;
	}
	public void setAd_showtime(String adShowtime) {
		ad_showtime = adShowtime;
	}

}
