/*
 * Wraps a URL in a GLRequest and turns its outcome into a boolean: a success reply gives true and
 * every failure, network errors included, gives false, so the callback's onFailure is never
 * invoked here.
 */
package com.nornetia.gameplus.api.util;

import com.nornetia.gameplus.api.callback.GLBooleanCB;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;

import java.util.Map;

public class GLResultInvoker {
	
	/**
	 * 异步执行请求，成功时回调true，失败时回调false。
	 * @param callback 结果回调
	 * @param url 请求url
	 */
	public static void invokeForResult(final GLBooleanCB callback, String url) {
		GLRequestExecutor.doAsync(new GLRequest(url) {
			@Override
			protected final void onSuccess(@SuppressWarnings("rawtypes") Map result) {
				callback.onSuccess(true);
			}

			@Override
			protected final void onFailure(@SuppressWarnings("rawtypes") Map result) {
				callback.onSuccess(false);
			}
		});
	}
}
