/*
 * Each saved name gets its own listener holding that name's text. A click copies the text into
 * usernameField, then calls showPasswordPanel on the login dialog.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;

/**
 * A prompt button puts its saved name into the user name field and shows the password panel.
 */
class PromptClickListener implements View.OnClickListener {
	private WoaLoginDialog dialog;
	private String labelText;

	PromptClickListener(WoaLoginDialog dialog, String labelText) {
		this.dialog = dialog;
		this.labelText = labelText;
	}

	@Override
	public void onClick(View v) {
		dialog.usernameField.setText(labelText);
		dialog.showPasswordPanel();
	}
}
