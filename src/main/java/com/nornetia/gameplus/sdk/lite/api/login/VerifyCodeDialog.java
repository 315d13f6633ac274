/*
 * Inflates the code-entry layout, shows the mobile login name from the owning login dialog, and
 * attaches CodeNextListener (with the code field), CodeCancelListener and CodeCloseListener to
 * next, cancel and close. CodeNextListener reads this dialog's dialog field to reach fastGuid and
 * activity, so that field is package-visible.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.util.ResourceUtil;

/**
 * Dialog for the verification code. It shows the login name cachedName that the mobile-number
 * dialog built.
 */
class VerifyCodeDialog extends Dialog {
	final WoaLoginDialog dialog;

	VerifyCodeDialog(WoaLoginDialog dialog, Context context, int theme) {
		super(context, theme);
		this.dialog = dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("ggg".equals("ggg")) {
			setContentView(ResourceUtil.getLayoutId(getContext(), "gl_woalogin_inputcode"));
		} else {
			setContentView(ResourceUtil.getLayoutId(getContext(), "gl_woalogin_inputcode_snda"));
		}
		Button closeBT = (Button) findViewById(ResourceUtil.getViewId(dialog.getContext(), "button_close"));
		Button cancelBT = (Button) findViewById(ResourceUtil.getViewId(dialog.getContext(), "button_cancel"));
		Button nextBT = (Button) findViewById(ResourceUtil.getViewId(dialog.getContext(), "button_next"));
		TextView mobileText = (TextView) findViewById(ResourceUtil.getViewId(dialog.getContext(), "text_mobile"));
		EditText codeInput = (EditText) findViewById(ResourceUtil.getViewId(dialog.getContext(), "edit_input_code"));
		// cachedName stays null until the mobile-number "next" has run. Until then the text keeps
		// its layout default.
		if (dialog.cachedName != null) {
			// The text is set once in onCreate. A cachedName changed later does not refresh this
			// instance.
			mobileText.setText(dialog.cachedName);
		}
		nextBT.setOnClickListener(new CodeNextListener(this, codeInput));
		cancelBT.setOnClickListener(new CodeCancelListener(this));
		closeBT.setOnClickListener(new CodeCloseListener(this));
	}
}
