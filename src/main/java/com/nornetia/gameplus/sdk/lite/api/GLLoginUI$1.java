package com.nornetia.gameplus.sdk.lite.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialog;
import com.nornetia.gameplus.util.ResourceUtil;

/**
 * Builds and shows the login dialog on the main thread from the arguments GLLoginUI stored.
 */
final class GLLoginUI$1 extends Handler {
	GLLoginUI$1(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			if ("ggg".equals("ggg")) {
				GLLoginUI.loginDialog = new WoaLoginDialog(GLLoginUI.activity,
						ResourceUtil.getStyleId(GLLoginUI.activity, "gl_dialog_login"));
			} else {
				GLLoginUI.loginDialog = new WoaLoginDialog(GLLoginUI.activity,
						ResourceUtil.getStyleId(GLLoginUI.activity, "gl_dialog_share"));
			}
			// The flag is reset before show, so dismiss and isShowing treat the new dialog as not
			// shown until the flag turns true.
			WoaLoginDialog.hasShowDialog = false;
			GLLoginUI.loginDialog.show();
			break;
		case 1:
			if ("ggg".equals("ggg")) {
				GLLoginUI.loginDialog = new WoaLoginDialog(GLLoginUI.activity,
						ResourceUtil.getStyleId(GLLoginUI.activity, "gl_dialog_login"), GLLoginUI.userCallback);
			} else {
				GLLoginUI.loginDialog = new WoaLoginDialog(GLLoginUI.activity,
						ResourceUtil.getStyleId(GLLoginUI.activity, "gl_dialog_share"), GLLoginUI.userCallback);
			}
			WoaLoginDialog.hasShowDialog = false;
			GLLoginUI.loginDialog.show();
			break;
		case 2:
			if ("ggg".equals("ggg")) {
				GLLoginUI.loginDialog = new WoaLoginDialog(GLLoginUI.activity,
						ResourceUtil.getStyleId(GLLoginUI.activity, "gl_dialog_login"), GLLoginUI.userCallback,
						GLLoginUI.dismissCallback);
			} else {
				GLLoginUI.loginDialog = new WoaLoginDialog(GLLoginUI.activity,
						ResourceUtil.getStyleId(GLLoginUI.activity, "gl_dialog_share"), GLLoginUI.userCallback,
						GLLoginUI.dismissCallback);
			}
			WoaLoginDialog.hasShowDialog = false;
			GLLoginUI.loginDialog.show();
			break;
		}
	}
}
