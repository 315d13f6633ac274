/*
 * Bound to the verification-code dialog's cancel button. Closing here leaves fastGuid and
 * cachedName on the login dialog as they were.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;

/**
 * "Cancel" only dismisses the code dialog; no validation is sent.
 */
class CodeCancelListener implements View.OnClickListener {
	private VerifyCodeDialog codeDialog;

	CodeCancelListener(VerifyCodeDialog codeDialog) {
		this.codeDialog = codeDialog;
	}

	@Override
	public void onClick(View v) {
		codeDialog.dismiss();
	}
}
