/*
 * Starts fastLogin on the login dialog from a prompt button. In onClick the parameter named dialog
 * hides the field, so this.dialog is the login dialog.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.content.DialogInterface;

/**
 * Dialog button that starts fast login, then closes the prompt.
 */
class FeeConfirmListener implements DialogInterface.OnClickListener {
	private WoaLoginDialog dialog;

	FeeConfirmListener(WoaLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.fastLogin();
		dialog.dismiss();
	}
}
