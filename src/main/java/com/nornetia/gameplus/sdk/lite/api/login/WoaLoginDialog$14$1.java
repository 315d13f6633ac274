package com.nornetia.gameplus.sdk.lite.api.login;

import com.nornetia.gameplus.api.impl.network.GLRequest;

/**
 * Request for the login-log URL; no result handling is added here.
 */
class WoaLoginDialog$14$1 extends GLRequest {
	private WoaLoginDialog$14 loginRequest;

	WoaLoginDialog$14$1(WoaLoginDialog$14 loginRequest, String s) {
		super(s);
		this.loginRequest = loginRequest;
	}
}
