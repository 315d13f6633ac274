/*
 * Bound to the mobile-number dialog's close button, with the same effect as MobileCancelListener.
 * No message is sent to the login dialog.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;

/**
 * "Close" dismisses the mobile-number dialog without starting a login.
 */
class MobileCloseListener implements View.OnClickListener {
	private MobileNumberDialog mobileDialog;

	MobileCloseListener(MobileNumberDialog mobileDialog) {
		this.mobileDialog = mobileDialog;
	}

	@Override
	public void onClick(View v) {
		mobileDialog.dismiss();
	}
}
