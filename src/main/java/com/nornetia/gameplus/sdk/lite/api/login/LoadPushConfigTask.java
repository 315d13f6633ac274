/*
 * Runnable wrapping PushConfigManager.loadConfig. loginHandler is read from the dialog when the
 * task runs, not when the task is built.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import com.nornetia.gameplus.push2.PushConfigManager;

/**
 * Loads push config, handing it the dialog's loginHandler, which acts on the 10001 it sends.
 */
class LoadPushConfigTask implements Runnable {
	private WoaLoginDialog dialog;

	LoadPushConfigTask(WoaLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		PushConfigManager.loadConfig(dialog.loginHandler);
	}
}
