package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;

/**
 * "Cancel" only dismisses the mobile-number dialog; no login starts.
 */
class WoaLoginDialog$10$2 implements View.OnClickListener {
	private WoaLoginDialog$10 mobileDialog;

	WoaLoginDialog$10$2(WoaLoginDialog$10 mobileDialog) {
		this.mobileDialog = mobileDialog;
	}

	@Override
	public void onClick(View v) {
		mobileDialog.dismiss();
	}
}
