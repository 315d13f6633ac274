// Stand-in for the sign-in SDK's DigitInputWatcher (the SDK is not part of this project): when a field of the
// security card dialog is full (2 digits), moves the focus to the next field.
package com.quararex.woa;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TableLayout;

final class DigitInputWatcher implements TextWatcher {

	private final DigitEditText field;
	private final TableLayout table;

	DigitInputWatcher(DigitPasswordDialog dialog, DigitEditText field, TableLayout table) {
		this.field = field;
		this.table = table;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (s.length() == 2) {
			View next = table.findViewById(field.getId() + 1);
			if (next != null)
				next.requestFocus();
		}
	}
}
