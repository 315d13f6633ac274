/*
 * Sends a GET or POST the same way as GLHttpRequest, then parses the reply and reports it through
 * the onSuccess and onFailure hooks. These hooks do nothing here and are overridden by anonymous
 * subclasses in the invoker classes. Both run on the thread that calls run(), normally a
 * GLRequestExecutor pool thread.
 */
package com.nornetia.gameplus.api.impl.network;

import com.nornetia.gameplus.http.HttpHelper;
import com.nornetia.gameplus.json.JsonMapper;
import com.nornetia.gameplus.log.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GLRequest implements Runnable {
	public static final String GET = "get";
	public static final String POST = "post";

	private String url;
	private String method = GET;
	@SuppressWarnings("rawtypes")
	private List params = new ArrayList();
	@SuppressWarnings("rawtypes")
	private List headers = new ArrayList();

	public GLRequest(String url) {
		this(url, GET, null);
	}

	public GLRequest(String url, String method,
			@SuppressWarnings("rawtypes") ArrayList param) {
		super();
		this.url = url;
		this.method = method;
		this.params = param;
	}

	public GLRequest(String url, String method,
			@SuppressWarnings("rawtypes") ArrayList param,
			@SuppressWarnings("rawtypes") ArrayList header) {
		super();
		this.url = url;
		this.method = method;
		this.params = param;
		this.headers = header;
	}

	/**
	 * Receives the whole parsed response map, including its code.
	 */
	protected void onSuccess(Map result) {
	};

	/**
	 * Gets the parsed map only when the JSON parsed but its code did not match; every other
	 * failure passes null.
	 */
	protected void onFailure(Map result) {
	};

	/**
	 * 执行请求，返回code以"100"开头时调用onSuccess，否则调用onFailure。
	 */
	public void run() {
		try {
			String reportData = null;
			if (method.equals(GET)) {
				reportData = HttpHelper.httpGet(url);
			} else if (method.equals(POST)) {
				if (headers.size() == 0) {
					reportData = HttpHelper.httpPost(url, params);
				} else {
					reportData = HttpHelper.uploadMultipart(url, params, headers);
				}
			}
			if (reportData != null) {
				// Only a shape check: a reply such as "[1]", or one with trailing whitespace, is
				// treated as not JSON.
				if (reportData.startsWith("{") && reportData.endsWith("}")) {
					Map response = JsonMapper.parseResponse(reportData);
					// A code of "1001" counts as success, while "200" or "0100" does not; a null
					// parse result also goes to onFailure.
					if (response != null && ((String) response.get("code")).startsWith("100")) {
						onSuccess(response);
					} else {
						onFailure(response);
					}
				} else {
					DebugLog.printMessage("response data is not json format.");
					onFailure(null);
				}
			} else {
				DebugLog.printMessage("response data is null.");
				onFailure(null);
			}
		} catch (IOException e) {
			DebugLog.printError(e.getMessage(), e);
			onFailure(null);
		}
	}
}
