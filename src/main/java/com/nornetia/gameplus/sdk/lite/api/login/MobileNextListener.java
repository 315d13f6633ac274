/*
 * Builds a login name from the optional country code and the typed number, and stores it in the
 * login dialog's cachedName. If a number was typed, it calls OpenAPI.customMobileLogin with that
 * name, closes the mobile dialog and sends message 0. VerifyCodeDialog later shows the same
 * cachedName.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtil;
import com.nornetia.gameplus.util.ToastUtil;
import com.quararex.woa.android.OpenAPI;

/**
 * "Next" on the mobile-number dialog builds the login name and starts a mobile login.
 */
class MobileNextListener implements View.OnClickListener {
	private EditText mobileInput;
	private Spinner spinner;
	private MobileNumberDialog mobileDialog;

	MobileNextListener(MobileNumberDialog mobileDialog, Spinner countrySpinner, EditText editText) {
		this.mobileDialog = mobileDialog;
		spinner = countrySpinner;
		mobileInput = editText;
	}

	@Override
	public void onClick(View v) {
		// With country codes loaded, the name is "<code>-<number>", so code "1" and number "555"
		// give "1-555". The code is picked by spinner position, so countryCodes must keep the
		// spinner's order.
		if (spinner != null && mobileDialog.dialog.countryCodes != null && mobileDialog.dialog.countryCodes.size() > 0) {
			// cachedName is written before the empty-number check below, so a rejected click still
			// overwrites it: code "1" with an empty field leaves "1-".
			mobileDialog.dialog.cachedName = ((String) mobileDialog.dialog.countryCodes.get(spinner.getSelectedItemPosition()) + "-" + mobileInput.getEditableText().toString());
		} else {
			mobileDialog.dialog.cachedName = mobileInput.getText().toString();
		}
		// An empty number keeps the dialog open and shows an error toast.
		if (!StringUtil.isEmpty(mobileInput.getText().toString())) {
			DebugLog.printInfo("gameplus_woa OpenAPI.customMobileLogin(WoaLoginDialog.this, " + mobileDialog.dialog.cachedName + ", false, WoaLoginDialog.this.ctx, null);");
			OpenAPI.customMobileLogin(this.mobileDialog.dialog, mobileDialog.dialog.cachedName, false, this.mobileDialog.dialog.activity, null);
			mobileDialog.dismiss();
			// Message 0 follows the dismiss. Message 3 arrives later from the reply handlers when
			// the attempt ends.
			mobileDialog.dialog.sendMessageWhat(0);
		} else {
			ToastUtil.showToast(this.mobileDialog.dialog.activity, ResourceUtil.getStringId(mobileDialog.dialog.getContext(), "gl_login_input_mobile_number_error1"));
		}
	}
}
