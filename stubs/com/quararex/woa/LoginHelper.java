// Stand-in for the sign-in SDK's LoginHelper (the SDK is not part of this project): logs an account
// in with its password and shows the answer.
package com.quararex.woa;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.PwdLoginCallBack;

final class LoginHelper {

	static void login(final Context context, String account, String password) {
		OpenAPI.init(context);
		OpenAPI.pwdLogin(new PwdLoginCallBack() {
			public void callBack(int code, String msg, String sessionId) {
				NoticeUtil.show(context, msg);
			}

			public void eCardCallBack(int code, String msg, String guid, String[] ecard) {
				NoticeUtil.show(context, msg);
			}

			public void eKeyCallBack(int code, String msg, String guid, String ekey) {
				NoticeUtil.show(context, msg);
			}
		}, account, password, true, false, context, null);
	}
}
