/*
 * Empty click listener: onClick ignores both the clicked dialog and the button index, so no login
 * state changes and no message is sent.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.content.DialogInterface;

/**
 * Its click does nothing beyond the dialog's own dismissal.
 */
class SecurityPromptCancelListener implements DialogInterface.OnClickListener {
	private WoaLoginDialog dialog;

	SecurityPromptCancelListener(WoaLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
