package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;

/**
 * "Close" dismisses the code dialog without sending any code.
 */
class WoaLoginDialog$11$3 implements View.OnClickListener {
	private WoaLoginDialog$11 codeDialog;

	WoaLoginDialog$11$3(WoaLoginDialog$11 codeDialog) {
		this.codeDialog = codeDialog;
	}

	@Override
	public void onClick(View v) {
		codeDialog.dismiss();
	}
}
