/*
 * Unlike LoginLogRequest and the other GLRequest subclasses here, it forwards a method string and
 * a raw parameter list to the three-argument GLRequest constructor.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import com.nornetia.gameplus.api.impl.network.GLRequest;

import java.util.ArrayList;

/**
 * Request for a login failure report. The reply gets only the default handling.
 */
class FailureReportRequest extends GLRequest {
	private WoaLoginDialog dialog;

	FailureReportRequest(WoaLoginDialog dialog, String url, String method, ArrayList params) {
		super(url, method, params);
		this.dialog = dialog;
	}
}
