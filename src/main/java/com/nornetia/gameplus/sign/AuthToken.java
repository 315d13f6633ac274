/*
 * Holds the timestamp and signature produced by AuthTokenBuilder; both stay null until their
 * setters run.
 */
package com.nornetia.gameplus.sign;

/**
 * 验签特征串。
 */
public final class AuthToken {
	
	private String timestamp;
	private String sign;

	public final String getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public final String getSign() {
		return sign;
	}

	public final void setSign(String sign) {
		this.sign = sign;
	}
}
