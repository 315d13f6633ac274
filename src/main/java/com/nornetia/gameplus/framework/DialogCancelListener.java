/*
 * Cancel handler of the confirm dialog from ActivityChromeClient: dismissing it with the back key
 * cancels the JsResult, so the page's confirm() returns false rather than waiting.
 */
package com.nornetia.gameplus.framework;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private ActivityChromeClient chromeClient;
	private JsResult result;

	/**
	 * 
	 * @param chromeClient
	 * @param result
	 */
	DialogCancelListener(ActivityChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.result.cancel();
	}
}
