/*
 * Only afterTextChanged acts. It compares the new text with the login dialog's lastInput and, when
 * they differ, stores the text and calls showPasswordPanel. Setting the same text again, such as
 * "abc" over "abc", does nothing.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps lastInput, and shows the password panel again when the user name changes.
 */
class UsernameWatcher implements TextWatcher {
	private WoaLoginDialog dialog;

	UsernameWatcher(WoaLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String input = s.toString();
		if (!input.equals(dialog.lastInput)) {
			dialog.lastInput = input;
			dialog.showPasswordPanel();
		}
	}
}
