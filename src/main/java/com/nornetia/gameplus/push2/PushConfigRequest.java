/*
 * The network request that carries the ad configuration for PushConfigManager. On success it
 * parses the "data" entry of the response into a Pushconfig, stores it in
 * PushConfigManager.pushConfig and notifies the handler. On failure it only resets that field to
 * null.
 */
package com.nornetia.gameplus.push2;

import android.os.Handler;

import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.model.Pushconfig;
import com.nornetia.gameplus.util.JsonUtil;

import java.util.Map;

final class PushConfigRequest extends GLRequest {
	
	private Handler handler;

	PushConfigRequest(String url, Handler handler) {
		super(url);
		this.handler = handler;
	}

	@Override
	protected final void onSuccess(Map ret) {
		// This replaces the shared config for all callers. If "data" is missing, the stored result
		// depends on JsonUtil.
		PushConfigManager.pushConfig = (Pushconfig) JsonUtil.parseObject(ret.get("data"), Pushconfig.class);
		
		if (handler != null) {
			// Message 10001 is sent only here, so a failed load sends nothing to the handler.
			handler.sendMessage(handler.obtainMessage(10001));
		}
	}

	@Override
	protected final void onFailure(Map ret) {
		PushConfigManager.pushConfig = null;
	}

}
