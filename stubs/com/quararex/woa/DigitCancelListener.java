// Stand-in for the sign-in SDK's DigitCancelListener (the SDK is not part of this project): the cancel
// button of the security card dialog cancels the login.
package com.quararex.woa;

import android.content.DialogInterface;

final class DigitCancelListener implements DialogInterface.OnClickListener {

	private final DigitPasswordDialog dialog;

	DigitCancelListener(DigitPasswordDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface di, int which) {
		DeviceUtil.handleLoginCancel(dialog.context);
	}
}
