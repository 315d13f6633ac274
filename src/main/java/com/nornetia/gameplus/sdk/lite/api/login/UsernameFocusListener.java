/*
 * Only a gain of focus acts, and it calls showPromptList each time. Losing focus changes nothing
 * here.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;

/**
 * Focus on the user name field shows the saved-name prompts.
 */
class UsernameFocusListener implements View.OnFocusChangeListener {
	private WoaLoginDialog dialog;

	UsernameFocusListener(WoaLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			dialog.showPromptList();
		}
	}
}
