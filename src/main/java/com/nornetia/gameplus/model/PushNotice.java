/*
 * Plain holder for one push notice, with every field kept as a String. Each field starts as the
 * empty string, so a getter on a fresh or partly filled notice returns that rather than null. A
 * setter stores whatever it is given, null included, and nothing here validates or converts a
 * value.
 */
package com.nornetia.gameplus.model;

/**
 * 推送通知。Fields are named as the JSON keys the push services parse.
 */
public class PushNotice {

	private String type = "";
	private String title = "";
	private String message = "";
	private String target = "";
	private String packageName = "";
	/**
	 * Held as text, not a number, so comparing two versions needs parsing by the caller.
	 */
	private String versionCode = "";
	private String versionName = "";
	private String gameName = "";
	private String callback = "";

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getCallback() {
		return callback;
	}
	public void setCallback(String callback) {
		this.callback = callback;
	}

}
