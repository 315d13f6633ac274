/*
 * Neutral-button handler of the confirm dialog built in ActivityChromeClient: cancelling the
 * JsResult makes the page's confirm() return false.
 */
package com.nornetia.gameplus.framework;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private ActivityChromeClient chromeClient;
	private JsResult result;

	/**
	 * 
	 * @param chromeClient
	 * @param result
	 */
	CancelClickListener(ActivityChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	/**
	 * 
	 * @param dialog
	 * @param which
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.result.cancel();
	}
}
