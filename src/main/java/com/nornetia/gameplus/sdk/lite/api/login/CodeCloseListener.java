/*
 * Bound by VerifyCodeDialog to its close button. It has the same effect as CodeCancelListener and
 * sends no message.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;

/**
 * "Close" dismisses the code dialog without sending any code.
 */
class CodeCloseListener implements View.OnClickListener {
	private VerifyCodeDialog codeDialog;

	CodeCloseListener(VerifyCodeDialog codeDialog) {
		this.codeDialog = codeDialog;
	}

	@Override
	public void onClick(View v) {
		codeDialog.dismiss();
	}
}
