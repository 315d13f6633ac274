// Stand-in for the sign-in SDK's CustomMobileLoginCallBack (the SDK is not part of this project):
// answers a mobile login and its verification code with a status code, its text, the guid and the
// session id.
package com.quararex.woa.android.callback;

public interface CustomMobileLoginCallBack {

	void callBack(int code, String msg, String guid, String sessionId);

	void verifyCodeCallBack(int code, String msg, String guid, String verifyCode);
}
