package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;

/**
 * "Close" dismisses the mobile-number dialog without starting a login.
 */
class WoaLoginDialog$10$3 implements View.OnClickListener {
	private WoaLoginDialog$10 mobileDialog;

	WoaLoginDialog$10$3(WoaLoginDialog$10 mobileDialog) {
		this.mobileDialog = mobileDialog;
	}

	@Override
	public void onClick(View v) {
		mobileDialog.dismiss();
	}
}
