/*
 * Built by SessionRequest with a URL from UrlFactory.loginLogUrl and sent through
 * GLRequestExecutor.doAsync. It keeps a reference to that SessionRequest.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import com.nornetia.gameplus.api.impl.network.GLRequest;

/**
 * Request for the login-log URL; no result handling is added here.
 */
class LoginLogRequest extends GLRequest {
	private SessionRequest loginRequest;

	LoginLogRequest(SessionRequest loginRequest, String url) {
		super(url);
		this.loginRequest = loginRequest;
	}
}
