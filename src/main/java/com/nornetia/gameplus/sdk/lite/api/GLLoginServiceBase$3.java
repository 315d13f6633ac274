package com.nornetia.gameplus.sdk.lite.api;

import com.nornetia.gameplus.push2.PushConfigManager;

/**
 * Runs 800 ms after login and passes crossPromotionHandler to the push config load.
 */
final class GLLoginServiceBase$3 implements Runnable {
	@Override
	public final void run() {
		PushConfigManager.loadConfig(GLLoginServiceBase.crossPromotionHandler);
	}
}
