/*
 * Holds one wallet record as six strings that start as "". It can be built empty or from all six
 * values at once, and plain getters and setters expose each field.
 */
package com.nornetia.gameplus.model;

/**
 * 支付类
 * 
 *
 */
public class Wallet {
	private String	g	= "";
	private String point	= "";
	private String userid= "";
	private String status ="";
	private String time = "";
	/**
	 * Unlike the other fields, this has its accessors placed before the constructors, but it
	 * behaves the same way.
	 */
	private String serial_number ="";
	public String getSerial_number() {
		return serial_number;
	}
	public void setSerial_number(String serialNumber) {
		serial_number = serialNumber;
	}
	/**
	 * This leaves every field as "".
	 */
	public Wallet(){};
	/**
	 * The arguments must come in the order g, point, userid, status, time, serial_number. All are
	 * Strings, so a wrong order still compiles.
	 */
	public Wallet(String g, String point,String userid,String status,String time,String serial_number) {
		this.g = g;
		this.point = point;
		this.userid = userid;
		this.status = status;
		this.time = time;
		this.serial_number = serial_number;
	}
	public String getG() {
		return g;
	}
	public String getPoint() {
		return point;
	}
	public String getStatus() {
		return status;
	}
	public String getTime() {
		return time;
	}
	public String getUserid() {
		return userid;
	}
	public void setG(String g) {
		this.g = g;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}

}
