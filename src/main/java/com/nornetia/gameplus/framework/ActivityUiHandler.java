/*
 * Runs a BaseWebActivity's UI messages on the handler's thread: shows or hides the progress
 * spinner, ignores the function code, and passes any other code to the activity's handleUiMessage.
 */
package com.nornetia.gameplus.framework;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ActivityUiHandler extends Handler {
	private BaseWebActivity activity;

	/**
	 * 
	 * @param activity
	 */
	ActivityUiHandler(BaseWebActivity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * @param message
	 */
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case BaseWebActivity.SHOW_PROGRESS:
			activity.progressBar.setVisibility(View.VISIBLE);
			break;
		case BaseWebActivity.REMOVE_PROGRESS:
			
			// Drops a show request still queued, so a spinner for a page that has already finished
			// can't reappear after this hide.
			activity.uiHandler.removeMessages(activity.SHOW_PROGRESS);
			activity.progressBar.setVisibility(View.INVISIBLE);

			break;
		case BaseWebActivity.FUNC_MESSAGE:
			break;
		default:
			activity.handleUiMessage(message);
			break;
		}
	}
}
