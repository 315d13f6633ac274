package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;

/**
 * "Cancel" only dismisses the code dialog; no validation is sent.
 */
class WoaLoginDialog$11$2 implements View.OnClickListener {
	private WoaLoginDialog$11 codeDialog;

	WoaLoginDialog$11$2(WoaLoginDialog$11 codeDialog) {
		this.codeDialog = codeDialog;
	}

	@Override
	public void onClick(View v) {
		codeDialog.dismiss();
	}
}
