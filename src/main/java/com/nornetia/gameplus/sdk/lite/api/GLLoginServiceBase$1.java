package com.nornetia.gameplus.sdk.lite.api;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

/**
 * progressDialog must already be built by showProgress before any message here arrives.
 */
final class GLLoginServiceBase$1 extends Handler {
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case GLLoginServiceBase.SHOW_PROGRESS:
			GLLoginServiceBase.progressDialog.show();
			// 屏蔽搜索键
			GLLoginServiceBase.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Consumes only the search key while the dialog is up. All other keys pass
					// through.
					return keyCode == KeyEvent.KEYCODE_SEARCH;
				}
			});
			break;

		case GLLoginServiceBase.REMOVE_PROGRESS:
			GLLoginServiceBase.loggingIn = false;
			// Drops a pending SHOW_PROGRESS so a late one cannot reopen the dialog after the flow
			// ends.
			GLLoginServiceBase.handler.removeMessages(GLLoginServiceBase.SHOW_PROGRESS);
			GLLoginServiceBase.progressDialog.hide();
			break;

		default:
			break;
		}
	}
}
