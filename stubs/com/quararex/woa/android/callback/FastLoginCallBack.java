// Stand-in for the sign-in SDK's FastLoginCallBack (the SDK is not part of this project): answers a
// quick login with a status code, its text, the account's guid and the session id.
package com.quararex.woa.android.callback;

public interface FastLoginCallBack {

	void callBack(int code, String msg, String guid, String sessionId);
}
