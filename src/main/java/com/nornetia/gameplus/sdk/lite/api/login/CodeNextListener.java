/*
 * Reads the typed code and, when it is not empty, passes it to OpenAPI.validateCodeLogin together
 * with the owning login dialog's fastGuid. The login dialog itself is the first argument and its
 * activity is the context. The code dialog is then closed, and message 0 is sent to the login
 * dialog.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;
import android.widget.EditText;

import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtil;
import com.nornetia.gameplus.util.ToastUtil;
import com.quararex.woa.android.OpenAPI;

/**
 * "Next" on the verification-code dialog sends the code together with the stored fastGuid.
 */
class CodeNextListener implements View.OnClickListener {
	private EditText codeInput;
	private VerifyCodeDialog codeDialog;

	CodeNextListener(VerifyCodeDialog codeDialog, EditText editText) {
		this.codeDialog = codeDialog;
		codeInput = editText;
	}

	@Override
	public void onClick(View v) {
		String code = codeInput.getText().toString();
		if (!StringUtil.isEmpty(code)) {
			// fastGuid is read at click time through the code dialog's dialog field, so any value
			// set after the dialog opened is used.
			String guid = codeDialog.dialog.fastGuid;
			// A missing fastGuid is passed on as an empty string, not null.
			if (guid == null) {
				guid = "";
			}
			// The code itself is masked in the log.
			DebugLog.printInfo("gameplus_woa OpenAPI.validateCodeLogin(WoaLoginDialog.this, " + guid + ", ***, WoaLoginDialog.this.ctx, false);");
			OpenAPI.validateCodeLogin(this.codeDialog.dialog, guid, code, this.codeDialog.dialog.activity, false);
			codeDialog.dismiss();
			// Message 0 comes after the dismiss. SessionRequest and ProfileRequest send message 3
			// when the attempt ends.
			codeDialog.dialog.sendMessageWhat(0);
		} else {
			// An empty code keeps the dialog open and shows an error toast.
			ToastUtil.showToast(this.codeDialog.dialog.activity, ResourceUtil.getStringId(codeDialog.dialog.getContext(), "gl_login_input_code_error1"));
		}
	}
}
