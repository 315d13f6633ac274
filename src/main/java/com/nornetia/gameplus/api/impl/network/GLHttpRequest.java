/*
 * Sends an HTTP request meant to run on GLRequestExecutor: run() issues a GET, a form POST or a
 * multipart POST. It only logs a null reply or an IOException and, unlike GLRequest, reports
 * nothing back to the caller.
 */
package com.nornetia.gameplus.api.impl.network;

import com.nornetia.gameplus.http.HttpHelper;
import com.nornetia.gameplus.log.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GLHttpRequest implements Runnable {
	
	public static final String GET = "get";
	public static final String POST = "post";
	
	/** 请求url。 */
	private String url;
	/** 请求方式，默认为GET方式。 */
	private String method = GET;
	/** 请求参数。 */
	@SuppressWarnings("rawtypes")
	private List params = new ArrayList();
	/** 请求头参数。 */
	@SuppressWarnings("rawtypes")
	private List headers = new ArrayList();
	
	/**
	 * 默认构造器。
	 * @param url 请求url
	 */
	public GLHttpRequest(String url) {
		// Passes null params; a GET never reads them.
		this(url, GET, null);
	}
	
	/**
	 * 构造器，该方法可以指定请求方式和请求参数。
	 * @param url		请求url
	 * @param method	请求方式
	 * @param params	请求参数
	 */
	public GLHttpRequest(String url, String method, @SuppressWarnings("rawtypes") ArrayList params) {
		super();
		this.url = url;
		this.method = method;
		// headers keeps its field initializer, an empty list, so a POST built with this
		// constructor goes through httpPost rather than the multipart upload.
		this.params = params;
	}
	
	/**
	 * 构造器，该方法可以指定请求头参数。
	 * @param url		请求url
	 * @param method	请求方式
	 * @param params	请求参数
	 * @param header	请求头参数
	 */
	public GLHttpRequest(String url, String method, @SuppressWarnings("rawtypes") ArrayList params, 
			@SuppressWarnings("rawtypes") ArrayList header) {
		super();
		this.url = url;
		this.method = method;
		this.params = params;
		this.headers = header;
	}

	@Override
	public void run() {
		try {
			String reportData = null;
			// The method compares case-sensitively with "get" and "post"; any other value sends
			// nothing and leaves reportData null.
			if (method.equals(GET)) {
				reportData = HttpHelper.httpGet(url);
			} else if (method.equals(POST)){
				// An empty header list selects a plain form POST; any header at all turns the
				// request into a multipart upload.
				if(headers.size() == 0){
					reportData = HttpHelper.httpPost(url, params);
				} else {
					reportData = HttpHelper.uploadMultipart(url, params, headers);
				}
			}
			if (reportData == null) {
				DebugLog.printMessage("response data is null.");
			}
		} catch (IOException e) {
			DebugLog.printError(e.getMessage(), e);
		}
	}
}
