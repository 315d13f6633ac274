/*
 * Reads the prompt's input and routes it to one OpenAPI login call chosen by expectedLabel. The
 * security-card label sends three two-character answers to eCardLogin. The a8 label and the plain
 * dynamic-password label both send the whole input to eKeyLogin. Every call uses the login
 * dialog's guid and activity and passes the dialog itself as the first argument.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.ToastUtil;
import com.quararex.woa.android.OpenAPI;

/**
 * OK handler of the dynamic-password prompt. expectedLabel, the prompt's label text, selects the
 * login method.
 */
class SecurityPromptOkListener implements DialogInterface.OnClickListener {
	/**
	 * Compared with equals against localized strings, so it must be the exact resource text the
	 * prompt showed.
	 */
	private String expectedLabel;
	private WoaLoginDialog dialog;
	private EditText input;

	SecurityPromptOkListener(WoaLoginDialog dialog, EditText editText, String labelText) {
		this.dialog = dialog;
		input = editText;
		this.expectedLabel = labelText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every path sends message 0 first. The blank and short-input exits also send message 3.
		this.dialog.sendMessageWhat(0);
		String password = input.getText().toString();
		// Blank or whitespace-only input is rejected before any login call.
		if (password == null || password.trim().equals("")) {
			ToastUtil.showToast(this.dialog.getContext(), ResourceUtil.getStringId(this.dialog.getContext(), "gl_login_dynamic_password_notnull"), Toast.LENGTH_LONG);
			this.dialog.sendMessageWhat(3);
			return;
		}
		// Labels are compared with the localized resource strings. A label that matches none of
		// the three starts no login.
		if (expectedLabel.equals(this.dialog.getContext().getString(ResourceUtil.getStringId(this.dialog.getContext(), "gl_login_dynamic_password_card")))) {
			// Security-card input needs at least 6 characters; anything past the sixth is ignored.
			if (password.length() < 6) {
				ToastUtil.showToast(this.dialog.getContext(), ResourceUtil.getStringId(this.dialog.getContext(), "gl_woa_err_securitycard_wrong"), Toast.LENGTH_LONG);
				this.dialog.sendMessageWhat(3);
				return;
			}
			// The input is split into three 2-character answers: "123456" gives "12", "34", "56".
			String[] params = { password.substring(0, 2), password.substring(2, 4), password.substring(4, 6) };
			DebugLog.printInfo("gameplus_woa OpenAPI.eCardLogin(WoaLoginDialog.this, " + this.dialog.guid + ", " + params.toString() + ", ctx, false, false);");
			// Once a login call starts, no message 3 is sent from this listener.
			OpenAPI.eCardLogin(this.dialog, this.dialog.guid, params, this.dialog.activity, false, false);
		} else if (expectedLabel.equals(this.dialog.getContext().getString(ResourceUtil.getStringId(this.dialog.getContext(), "gl_login_dynamic_password_a8")))) {
			DebugLog.printInfo("gameplus_woa OpenAPI.eKeyLogin(WoaLoginDialog.this, " + this.dialog.guid + ", ***, ctx, false, false);");
			// The a8 and plain dynamic-password labels make the same call with the untrimmed
			// input.
			OpenAPI.eKeyLogin(this.dialog, this.dialog.guid, password, this.dialog.activity, false, false);
		} else if (expectedLabel.equals(this.dialog.getContext().getString(ResourceUtil.getStringId(this.dialog.getContext(), "gl_login_dynamic_password")))) {
			DebugLog.printInfo("gameplus_woa OpenAPI.eKeyLogin(WoaLoginDialog.this, " + this.dialog.guid + ", ***, ctx, false, false);");
			OpenAPI.eKeyLogin(this.dialog, this.dialog.guid, password, this.dialog.activity, false, false);
		}
	}
}
