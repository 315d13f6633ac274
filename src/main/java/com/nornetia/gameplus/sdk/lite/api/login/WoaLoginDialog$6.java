package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;

/**
 * Focus on the user name field shows the saved-name prompts.
 */
class WoaLoginDialog$6 implements View.OnFocusChangeListener {
	private WoaLoginDialog dialog;

	WoaLoginDialog$6(WoaLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			dialog.showPromptList();
		}
	}
}
