/*
 * Bound by MobileNumberDialog to its cancel button. cachedName and countryCodes on the login
 * dialog are left as they were.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;

/**
 * "Cancel" only dismisses the mobile-number dialog; no login starts.
 */
class MobileCancelListener implements View.OnClickListener {
	private MobileNumberDialog mobileDialog;

	MobileCancelListener(MobileNumberDialog mobileDialog) {
		this.mobileDialog = mobileDialog;
	}

	@Override
	public void onClick(View v) {
		mobileDialog.dismiss();
	}
}
