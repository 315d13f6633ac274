/*
 * Opens the WoaLoginDialog on the main thread from any calling thread. Each show overload stores
 * its activity and callbacks in static fields and posts message 0, 1 or 2, which picks the dialog
 * constructor with no callback, a user callback, or a user and dismiss callback. The handler reads
 * those fields when the message runs, so a second show before then supplies the values for both.
 * dismiss and isShowing depend on the shared WoaLoginDialog.hasShowDialog flag as well as the
 * stored dialog.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nornetia.gameplus.api.callback.GLDialogDismissCB;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialog;
import com.nornetia.gameplus.util.ResourceUtil;

/**
 * 浮层窗口登录
 */
public class GLLoginUI {

	static Activity activity;
	static Dialog loginDialog;
	static GLUserCB userCallback;
	static GLDialogDismissCB dismissCallback;

	/**
	 * Bound to the main looper, so dialogs are created and shown on the UI thread whatever thread
	 * calls show.
	 */
	private static Handler uiHandler = new LoginDialogHandler(Looper.getMainLooper());

	public static void dismiss() {
		// Does nothing while hasShowDialog is false, even if a dialog object exists.
		if (loginDialog != null && WoaLoginDialog.hasShowDialog) {
			loginDialog.dismiss();
			WoaLoginDialog.hasShowDialog = false;
			loginDialog = null;
		}
	}

	public static boolean isShowing() {
		// All three must hold: a stored dialog, the shared flag set, and the dialog window
		// actually showing.
		return loginDialog != null && WoaLoginDialog.hasShowDialog && loginDialog.isShowing();
	}

	public static void show(Activity hostActivity) {
		activity = hostActivity;
		uiHandler.sendMessage(uiHandler.obtainMessage(0));
	}

	public static void show(Activity hostActivity, GLUserCB callback) {
		activity = hostActivity;
		userCallback = callback;
		uiHandler.sendMessage(uiHandler.obtainMessage(1));
	}

	public static void show(Activity hostActivity, GLUserCB callback, GLDialogDismissCB dismissCB) {
		activity = hostActivity;
		userCallback = callback;
		dismissCallback = dismissCB;
		uiHandler.sendMessage(uiHandler.obtainMessage(2));
	}

	static final class LoginDialogHandler extends Handler {
		LoginDialogHandler(Looper looper) {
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
				// The shared flag is cleared before each show, so dismiss and isShowing treat the
				// new dialog as not shown until the flag is set.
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
}
