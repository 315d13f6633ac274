// Stand-in for the sign-in SDK's DynamicPwdCancelListener (the SDK is not part of this project): the
// cancel button of the dynamic password dialog cancels the login.
package com.quararex.woa;

import android.content.DialogInterface;

final class DynamicPwdCancelListener implements DialogInterface.OnClickListener {

	final DynamicPasswordDialog dialog;

	DynamicPwdCancelListener(DynamicPasswordDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface di, int which) {
		DeviceUtil.handleLoginCancel(dialog.context);
	}
}
