// Stand-in for the sign-in SDK's DialogActions (the SDK is not part of this project): on confirm of the
// security card dialog, finishes the card login with the entered values. The dialog's title is the one
// string it does not show: it carries the guid of the login.
package com.quararex.woa;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.PwdLoginCallBack;

final class DialogActions {

	static void onConfirm(PwdLoginCallBack callback, String[] labels, String title, Context context, boolean flag, String[] values) {
		OpenAPI.eCardLogin(callback, title, values, context, flag, false);
	}
}
