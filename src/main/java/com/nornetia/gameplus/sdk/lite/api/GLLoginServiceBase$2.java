package com.nornetia.gameplus.sdk.lite.api;

import com.nornetia.gameplus.api.impl.network.GLRequest;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Request for a login failure report. The reply gets only the default handling.
 */
final class GLLoginServiceBase$2 extends GLRequest {
	GLLoginServiceBase$2(String url, String method, ArrayList<NameValuePair> params) {
		super(url, method, params);
	}

	@Override
	protected final void onSuccess(Map resp) {
		super.onSuccess(resp);
	}
}
