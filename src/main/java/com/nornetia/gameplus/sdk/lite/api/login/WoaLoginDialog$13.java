package com.nornetia.gameplus.sdk.lite.api.login;

import android.content.DialogInterface;

/**
 * Its click does nothing beyond the dialog's own dismissal.
 */
class WoaLoginDialog$13 implements DialogInterface.OnClickListener {
	private WoaLoginDialog dialog;

	WoaLoginDialog$13(WoaLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
