package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.nornetia.gameplus.api.callback.GLDialogDismissCB;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialog;

/**
 * 浮层窗口登录
 */
public class GLLoginUI {

	/**
	 * Arguments are kept in statics so the main-thread handler can read them. A later show call
	 * replaces them.
	 */
	static Activity activity;
	static Dialog loginDialog;
	static GLUserCB userCallback;
	static GLDialogDismissCB dismissCallback;

	/**
	 * Bound to the main looper, so show can be called from any thread.
	 */
	private static Handler uiHandler = new GLLoginUI$1(Looper.getMainLooper());

	public static void dismiss() {
		// The dialog is dismissed and dropped only if hasShowDialog is also set. Otherwise the
		// reference is kept.
		if (loginDialog != null && WoaLoginDialog.hasShowDialog) {
			loginDialog.dismiss();
			WoaLoginDialog.hasShowDialog = false;
			loginDialog = null;
		}
	}

	public static boolean isShowing() {
		return loginDialog != null && WoaLoginDialog.hasShowDialog && loginDialog.isShowing();
	}

	public static void show(Activity hostActivity) {
		activity = hostActivity;
		// Messages 0, 1 and 2 pick the dialog built with no callback, a user callback, or both
		// callbacks.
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

}
