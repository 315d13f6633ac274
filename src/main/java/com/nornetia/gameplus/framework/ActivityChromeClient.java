/*
 * Browser-chrome callbacks for a BaseWebActivity: a script's window close finishes the activity,
 * and script confirm prompts become native dialogs whose buttons settle the pending JsResult.
 */
package com.nornetia.gameplus.framework;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Activity chrome client, closes the activity and shows confirm dialogs
 *
 */
final class ActivityChromeClient extends WebChromeClient {
	private BaseWebActivity activity;

	/**
	 * 
	 * @param activity
	 */
	ActivityChromeClient(BaseWebActivity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * @param window
	 */
	@Override
	public final void onCloseWindow(WebView window) {
		// Triggered when page script closes its window; the whole activity closes with it.
		this.activity.finish();
	}


	/**
	 * 
	 * @param view
	 * @param url
	 * @param message
	 * @param result
	 * @return
	 */
	@Override
	public final boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {

		AlertDialog.Builder ad = new AlertDialog.Builder(view.getContext());
		ad.setTitle("请确认").setMessage(message).setPositiveButton("确定", new DialogConfirmListener(this, result)).setNeutralButton("取消", new CancelClickListener(this, result));
		ad.setOnCancelListener(new DialogCancelListener(this, result));
		ad.show();
		// Returning true tells the web view this client owns the prompt, so the result must be
		// settled by one of the three listeners: confirm, cancel, or the cancel on dismissal.
		return true;
	}
}
