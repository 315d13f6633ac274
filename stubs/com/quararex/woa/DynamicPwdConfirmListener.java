// Stand-in for the sign-in SDK's DynamicPwdConfirmListener (the SDK is not part of this project): the
// confirm button of the dynamic password dialog finishes the login with the entered password (the
// challenge answer, or one digit per key character). The dialog's hint is the one string it does not
// show: it carries the guid of the login.
package com.quararex.woa;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TableLayout;

import com.quararex.woa.android.OpenAPI;

final class DynamicPwdConfirmListener implements DialogInterface.OnClickListener {

	private final DynamicPasswordDialog dialog;
	private final TableLayout table;

	DynamicPwdConfirmListener(DynamicPasswordDialog dialog, TableLayout table) {
		this.dialog = dialog;
		this.table = table;
	}

	public void onClick(DialogInterface di, int which) {
		String password;
		if (StringUtil.isNotEmpty(dialog.challenge)) {
			password = ((EditText) table.findViewById(10)).getText().toString();
		} else {
			StringBuilder digits = new StringBuilder();
			for (int i = 0; i < dialog.keyChars.length(); i++)
				digits.append(((EditText) table.findViewById(i + 10)).getText());
			password = digits.toString();
		}
		OpenAPI.eKeyLogin(dialog.callback, dialog.hint, password, dialog.context, dialog.flag, false);
	}
}
