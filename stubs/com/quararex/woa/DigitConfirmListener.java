// Stand-in for the sign-in SDK's DigitConfirmListener (the SDK is not part of this project): the
// confirm button of the security card dialog; hands the entered digits to DialogActions.onConfirm.
package com.quararex.woa;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TableLayout;

final class DigitConfirmListener implements DialogInterface.OnClickListener {

	private final DigitPasswordDialog dialog;
	private final TableLayout table;

	DigitConfirmListener(DigitPasswordDialog dialog, TableLayout table) {
		this.dialog = dialog;
		this.table = table;
	}

	public void onClick(DialogInterface di, int which) {
		String[] values = new String[dialog.labels.length];
		for (int i = 0; i < values.length; i++)
			values[i] = ((EditText) table.findViewById(i + 10)).getText().toString();
		DialogActions.onConfirm(dialog.callback, dialog.labels, dialog.title, dialog.context, dialog.flag, values);
	}
}
