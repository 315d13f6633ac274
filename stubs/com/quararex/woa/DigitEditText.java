// Stand-in for the sign-in SDK's DigitEditText (the SDK is not part of this project): an EditText for
// digits that takes a watcher of its input.
package com.quararex.woa;

import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;

final class DigitEditText extends EditText {

	DigitEditText(Context context) {
		super(context);
	}

	void setInputWatcher(TextWatcher watcher) {
		addTextChangedListener(watcher);
	}
}
